/*
 * A startup screen that checks network availability, initializes helpers and applies the saved
 * locale. It then resolves the device location, stores it, and initializes UIConfig through a
 * chained promise. Once that chain settles, whether it resolved or failed, it either shows a
 * force-update dialog or reapplies the locale and schedules a short delay. After the delay, the ad
 * step either opens MainActivity directly or waits for ad callbacks to do so. mDisposable and
 * isOpenedApp link the delay to the lifecycle: pausing or stopping while the delay is pending
 * disposes it and stops the ad callbacks from opening MainActivity.
 */
package com.free.app.ikaraoke.screen.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.helper.Common;
import com.free.app.ikaraoke.helper.UIConfig;
import com.free.app.ikaraoke.helper.ads.AdManager;
import com.free.app.ikaraoke.helper.iab.IABHelper;
import com.free.app.ikaraoke.helper.reactive.ObservableRX;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SplashScreenActivity extends Activity {
    /**
     * Delay in milliseconds between init and the ad step.
     */
    private static final int TIME_OF_SPLASH_SCREEN = 100;
    /**
     * Set to false by onPause or onStop while the delay is pending; every ad callback checks it
     * first.
     */
    private boolean isOpenedApp = true;

    private SharedPreferences mSharedPreferences;
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isNetworkAvailable = Common.isNetworkAvailable();
        Common.initialHelper(getApplicationContext());
        mSharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        // Init locale with default language
        setLocalization();
        setContentView(R.layout.activity_splash_screen);

        // The lookup is given true only when the network is up and no location was stored by an
        // earlier launch.
        boolean hasLocationBefore = mSharedPreferences.contains("deviceLocation");
        Common
                .getDeviceLocation(isNetworkAvailable && !hasLocationBefore)
                .then((String deviceLocation)  -> {
                    // A null location leaves any earlier stored value unchanged.
                    if (deviceLocation != null) {
                        mSharedPreferences
                                .edit()
                                .putString("deviceLocation", deviceLocation)
                                .apply();
                    }
                    // Returning UIConfig.init's promise makes the following done and always steps
                    // wait for the configuration as well.
                    return UIConfig.init(getPackageName(), "", getApplicationContext(), isNetworkAvailable);
                })
                .done(result -> Common.initialHelper(getApplicationContext()))
                .always((state, resolved, rejected) -> {
                    if (UIConfig.isForceUpdate()) {
                        showForceUpdateDialog();
                    } else {
                        setLocalization();
                        init();
                    }
                });
    }

    /**
     * Both buttons finish the activity, so the app never reaches MainActivity while an update is
     * forced; the store opens only when a non-empty package id is configured.
     */
    private void showForceUpdateDialog() {
        new AlertDialog.Builder(this, R.style.DarkDialog)
                .setMessage(R.string.text_you_must_be_upgrade)
                .setPositiveButton(R.string.text_upgrade, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    String forceUpdatePackageId = UIConfig.getForceUpdatePackageId();
                    if (!"".equals(forceUpdatePackageId))
                        Common.showStoreView(this, forceUpdatePackageId);
                    finish();

                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .show();
    }

    /**
     * Broadcasts the language change, then emits once on the main thread after the delay, which
     * calls initAd.
     */
    private void init() {
        ObservableRX.notify(R.id.observable_on_language_change, true);

        mDisposable = Observable.just(0)
                .delay(TIME_OF_SPLASH_SCREEN, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((Integer integer) -> {
                    initAd();
                });
    }

    // transit to main activity
    private void startMainActivity() {
        Intent mainActivity = new Intent(this, MainActivity.class);
        // Finishing first takes the splash screen off the back stack, so pressing back in
        // MainActivity does not return to it.
        finish();
        startActivity(mainActivity);
    }

    /**
     * The listener is registered before any showAd call so that the loaded, closed and failed
     * events are handled. On a device running Android O or later, the listener is still set but
     * MainActivity opens at once.
     */
    private void initAd() {
        AdManager.setInterstitialAdUnitId(getString(R.string.admob_ad_interstitial));
        AdManager.setAdEvent(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A closed ad and a failed load both lead to MainActivity, as long as the screen
                // was not paused or stopped first.
                if (isOpenedApp) {
                    startMainActivity();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (isOpenedApp) {
                    startMainActivity();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (isOpenedApp) {
                    AdManager.showAd();
                }
            }
        });

        // no ad on Android O and above or for purchased users
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || IABHelper.isPurchase()) {
            startMainActivity();
        } else {
            AdManager.showAd();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a delay that is still pending is cancelled here, which also blocks the later ad
        // callbacks.
        if(mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            isOpenedApp = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same cancellation as in onStop, so leaving the screen by either path stops the
        // launch.
        if(mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            isOpenedApp = false;
        }
    }

    //------------------------------------
    //  Language utils
    //------------------------------------
    private void setLocalization() {
        // Saved "language" and "locale" preferences override the current configuration, whose
        // language and country are lowercased as defaults; with no saved values and a
        // configuration of en_US, this builds a Locale from "en" and "us".
        String language = getLanguage();
        String country = getCountryCode();
        Locale locale = new Locale(language, country);

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private String getLanguage() {
        Configuration configuration = getResources().getConfiguration();
        Locale mLocale = configuration.locale;
        return mSharedPreferences.getString("language", mLocale.getLanguage().toLowerCase());
    }

    private String getCountryCode() {
        Configuration configuration = getResources().getConfiguration();
        Locale mLocale = configuration.locale;
        return mSharedPreferences.getString("locale", mLocale.getCountry().toLowerCase());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }
}
