/*
 * Loads and shows interstitial ads, and loads the native ad for a given view. The ad unit id and
 * listener are stored statically and read only when a new interstitial is created. They must
 * therefore be set before showAd needs to create one.
 */
package com.free.app.ikaraoke.helper.ads;

import android.view.View;

import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.helper.Common;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdManager {
    private static String sInterstitialAdUnitId;
    private static AdListener sAdEvent;
    private static InterstitialAd sInterstitialAd;

    public static void setInterstitialAdUnitId(String adUnitId) {
        sInterstitialAdUnitId = adUnitId;
    }

    public static void setAdEvent(AdListener adEvent) {
        sAdEvent = adEvent;
    }

    /**
     * A call with a loaded ad shows it. Otherwise the call builds a fresh ad and starts loading it
     * without showing it, replacing any ad still loading. A first call therefore only loads, and a
     * later call made after loading finishes shows the ad.
     */
    public static void showAd() {
        if (sInterstitialAd != null && sInterstitialAd.isLoaded()) {
            sInterstitialAd.show();
            return;
        }
        sInterstitialAd = new InterstitialAd(Common.getContext());
        sInterstitialAd.setAdUnitId(sInterstitialAdUnitId);
        sInterstitialAd.setAdListener(sAdEvent);
        sInterstitialAd.loadAd();
    }

    public static void loadNativeAdvanceAd(UnifiedNativeAdView nativeAdView) {
        new AdLoader(nativeAdView.getContext(), nativeAdView.getContext().getString(R.string.admob_ad_native), new AdListener() {
            @Override
            public void onAdLoaded() {
                // The view becomes visible only once an ad has loaded; if loading fails, it keeps
                // whatever visibility the layout gave it.
                nativeAdView.setVisibility(View.VISIBLE);
            }
        }).loadAd();
    }
}
