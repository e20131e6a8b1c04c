/*
 * Hosts the home screen: a tabbed ViewPager over the pager adapter's pages, plus a bottom-sheet
 * player whose slide shrinks the pager so both stay visible. onCreate binds views before anything
 * uses them. It then handles permissions, where the floating window service starts only once
 * draw-over-apps is allowed. Next it registers ObservableRX handlers that other screens trigger by
 * resource id: toasts, playing or stopping a recorded file, and the recording-limit purchase
 * prompt. It also takes OneSignal notification opens: a "videoId" in the payload is fetched from
 * YouTube, added to the now-playing list and published on observable_on_play_video.
 */
package com.free.app.ikaraoke.screen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.content.RecordedContent;
import com.free.app.ikaraoke.content.VideoContent;
import com.free.app.ikaraoke.helper.Common;
import com.free.app.ikaraoke.helper.Constants;
import com.free.app.ikaraoke.helper.PermissionHelper;
import com.free.app.ikaraoke.helper.PreferencesHelper;
import com.free.app.ikaraoke.helper.TabLayoutHelper;
import com.free.app.ikaraoke.helper.UIConfig;
import com.free.app.ikaraoke.helper.database.DBHelper;
import com.free.app.ikaraoke.helper.iab.IABHelper;
import com.free.app.ikaraoke.helper.reactive.ObservableRX;
import com.free.app.ikaraoke.helper.youtube.YoutubeHelper;
import com.free.app.ikaraoke.ui.app.behaviour.DraggableBottomSheetBehaviour;
import com.free.app.ikaraoke.ui.app.player.BottomSheetPlayer;
import com.free.app.ikaraoke.ui.floatingwindow.FloatingWindowService;
import com.free.app.ikaraoke.ui.viewpager.HomeFragmentPagerAdapter;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import io.reactivex.Observable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OneSignal.NotificationOpenedHandler {
    public final static int REQUEST_RESPONSE_CODE = 100;
    public final static int REQUEST_APP_DRAW_OVER_CODE = 200;
    public static final String ONE_SIGNAL_VIDEO_KEY = "videoId";
    private HomeFragmentPagerAdapter mPagerAdapter;
    /**
     * Holds -1 until the first slide callback records the pager's measured height. Each later
     * resize is computed from that full height, not from the already shrunk one.
     */
    private int mViewPagerHeight = -1;

    @BindView(R.id.view_pager)
    protected ViewPager mViewPager;
    @BindView(R.id.view_tab_layout)
    protected TabLayout mViewTabLayout;
    @BindView(R.id.view_layout_player_bottom)
    protected BottomSheetPlayer mViewLayoutPlayerBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before any @BindView field below is read; they are null until bound.
        ButterKnife.bind(this);

        // PermissionHelper gets this activity before initPermission calls its show and request
        // methods.
        PermissionHelper.init(this);

        initPermission();
        Common.initialHelper(getApplicationContext());

        initialVariable();
        initialViewComponent();
        initObservable();

        bindOneSignal();
        checkAndProcessAppUpdate();
    }

    private void initialVariable() {
        mPagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), this);
    }

    private void initialViewComponent() {
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mViewTabLayout));
        // Setting the limit to the page count keeps every tab's page alive rather than rebuilding
        // it when it scrolls out of range.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        TabLayoutHelper.setTabFromPagerAdapter(mViewTabLayout, mPagerAdapter);

        // Together with the page-change listener above, this syncs both ways: swiping moves the
        // tab indicator, and tapping a tab moves the pager.
        mViewTabLayout.addOnTabSelectedListener(new TabLayoutHelper.SimpleTabSelectedListener(mViewPager));

        // The cast only holds if the layout declares DraggableBottomSheetBehaviour on the player
        // view; any other behaviour throws ClassCastException here.
        DraggableBottomSheetBehaviour sheetBehavior = (DraggableBottomSheetBehaviour) BottomSheetBehavior.from(mViewLayoutPlayerBottom);
        // With a peek height of zero and the collapsed state, the sheet starts fully out of view.
        // User dragging is disabled, so only code, through the player, moves it.
        sheetBehavior.setPeekHeight(0);
        sheetBehavior.setAllowUserDrag(false);
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        sheetBehavior.setHideable(false);

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                if (mViewPagerHeight == -1) {
                    mViewPagerHeight = mViewPager.getMeasuredHeight();
                }
                // slideOffset runs from 0 when collapsed to 1 when expanded, so this is the part
                // of the sheet now on screen.
                float offsetHeight = mViewLayoutPlayerBottom.getBottomSheetHeight() * slideOffset;

                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mViewPager.getLayoutParams();
                // Example: a pager of 1600 px, a sheet of 400 px and an offset of 0.5 give 1600 -
                // 200 = 1400 px.
                layoutParams.height = (int) (mViewPagerHeight - offsetHeight);
                mViewPager.setLayoutParams(layoutParams);
            }
        });

        // Gives the player the behaviour so it can expand or collapse itself when playback starts
        // or stops.
        mViewLayoutPlayerBottom.setBottomSheetBehavior(sheetBehavior);
    }

    private void initObservable() {
        // A String payload is shown as text and an Integer as a string resource id; payloads of
        // any other type are ignored.
        ObservableRX.addObservable(R.id.observable_show_toast, object -> {
            if (object instanceof String) {
                Toast.makeText(this, (String) object, Toast.LENGTH_SHORT).show();
            } else if (object instanceof Integer) {
                Toast.makeText(this, (int) object, Toast.LENGTH_SHORT).show();
            }
        });

        // The payload is cast, so publishers must send a RecordedContent.
        ObservableRX.addObservable(R.id.observable_on_play_recorded_file, object -> mViewLayoutPlayerBottom.play((RecordedContent) object));

        ObservableRX.addObservable(R.id.observable_on_stop_playback_recorded_file, object -> {
            // Stops playback only when the player reports it is playing the given file, so
            // deleting some other recording leaves playback running.
            if (mViewLayoutPlayerBottom.isPlaybackFile((String) object)) {
                mViewLayoutPlayerBottom.stop();
            }
        });

        ObservableRX.addObservable(R.id.observable_on_show_popup_launch_purchase, object -> {
            new AlertDialog.Builder(this, R.style.DarkDialog)
                    .setTitle("Limit reached")
                    .setMessage("You have reached the recording limit. Please upgrade to premium version.")
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.text_upgrade_to_premium, (dialog, which) -> launchPurchase())
                    .show();
        });
    }

    private void launchPurchase() {
        // If billing is not set up yet, it is initialised first and this method calls itself from
        // the done callback, so the purchase goes through the else branch.
        if (IABHelper.getInstance() == null) {
            // Uses the saved "deviceLocation" setting, falling back to the locale's country code,
            // lowercased (for example "US" becomes "us").
            String deviceLocation = PreferencesHelper.getSetting("deviceLocation", Locale.getDefault().getCountry()).toLowerCase();
            IABHelper.init(getApplicationContext(), UIConfig.getAvailableSubscriptionId(deviceLocation)).done(isSuccess -> launchPurchase());
        } else {
            IABHelper.getInstance().launchPurchase(this);
        }
    }

    private void callService(String action, final Bundle args) {
        Intent intent = new Intent(this, FloatingWindowService.class);
        intent.setAction(action);
        // The extras carry a "bundle" entry only when args is non-null.
        if (args != null) {
            intent.putExtra("bundle", args);
        }
        startService(intent);
    }

    private void initPermission() {
        // When overlay permission is missing, only the popup is shown here; the 999 branch of
        // onActivityResult starts the service and checks app permissions afterwards.
        if (!PermissionHelper.isAllowDrawOverApps()) {
            PermissionHelper.showPopupRequestPermission();
        } else {
            callService("FloatingWindowInit", null);
            checkAppPermission();
        }
    }

    private void checkAppPermission() {
        // Requests the Constants.APP_PERMISSIONS set only when checkPermissions reports it is not
        // granted.
        if (!PermissionHelper.checkPermissions(Constants.APP_PERMISSIONS)) {
            PermissionHelper.requestPermission(Constants.APP_PERMISSIONS);
        }
    }

    private void bindOneSignal() {
        // Routes notification taps to notificationOpened below and shows notifications even while
        // the app is in the foreground.
        OneSignal.startInit(this).setNotificationOpenedHandler(this).unsubscribeWhenNotificationsAreDisabled(true).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).init();
    }

    private void checkAndProcessAppUpdate() {
        if (UIConfig.isNeedToUpdateApp()) {
            new AlertDialog.Builder(this, R.style.DarkDialog)
                    .setMessage(R.string.text_new_app_version_available)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        Common.showStoreView(this, getPackageName());
                        dialog.dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1000 is handled. A failed grant shows a toast; a success checks again,
        // so anything still missing is requested once more.
        if (requestCode == 1000) {
            if (!PermissionHelper.checkGrantResults(grantResults)) {
                Toast.makeText(this, R.string.text_permission_granted_failed, Toast.LENGTH_SHORT).show();
            } else {
                checkAppPermission();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Starts the service only if overlay permission is now granted, but checks app permissions
        // either way.
        if (requestCode == 999) {
            if (PermissionHelper.isAllowDrawOverApps()) {
                callService("FloatingWindowInit", null);
            }
            checkAppPermission();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: OK opens the store page and keeps the activity, and only
        // "later" falls through to the normal back handling.
        new AlertDialog.Builder(this, R.style.DarkDialog)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.text_review_and_rating)
                .setMessage(R.string.text_review_and_rating_description)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Common.showStoreView(getBaseContext(), getBaseContext().getPackageName());
                })
                .setNegativeButton(R.string.text_later, (dialog, which) -> {
                    dialog.dismiss();
                    super.onBackPressed();
                })
                .show();
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        // Taps whose payload lacks additionalData or the "videoId" key are ignored.
        if (result.notification == null) {
            return;
        }
        if (result.notification.payload == null || result.notification.payload.additionalData == null) {
            return;
        }

        JSONObject jsonObject = result.notification.payload.additionalData;
        try {
            if (jsonObject.has(ONE_SIGNAL_VIDEO_KEY)) {
                String videoId = jsonObject.getString(ONE_SIGNAL_VIDEO_KEY);
                Common.initialHelper(getApplicationContext());
                YoutubeHelper.getVideoByIds(videoId, "").done(videoResponse -> {
                    // Only the first returned video is used; a null or empty response plays
                    // nothing.
                    if (videoResponse != null && videoResponse.getItems() != null && videoResponse.getItems().size() >= 1) {
                        playVideoFromNotification(new VideoContent(videoResponse.getItems().get(0)));
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void playVideoFromNotification(VideoContent videoContent) {
        if (videoContent != null) {
            // Waits 100 ms on the io scheduler, then on the main thread adds the video to
            // now-playing and publishes it.
            Observable.just(videoContent)
                    .delay(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((VideoContent vc) -> {
                        DBHelper.addVideoToNowPlaying(vc);
                        ObservableRX.notify(R.id.observable_on_play_video, vc);
                    });

        }
    }

}
