/*
 * Drives the app's screens under Robolectric against Host's ApiServer and billing service: each
 * test starts activities or services, acts through views, dialogs and ObservableRX channels, and
 * checks toasts, started intents or database contents. Every test begins with Host.setUp on the
 * default config and stops the server afterwards; loadConfig restarts it when a test needs another
 * config. Network and database work runs on real threads, so results are awaited with
 * Host.waitFor, while main-looper work alone is flushed with idle.
 */
package com.free.app.ikaraoke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.*;

import annguyen.loadingrecyclerview.LoadingRecyclerView;
import annguyen.loadingrecyclerview.adapter.ContentAdapter;

import com.free.app.ikaraoke.content.*;
import com.free.app.ikaraoke.helper.*;
import com.free.app.ikaraoke.helper.database.DBHelper;
import com.free.app.ikaraoke.helper.database.model.*;
import com.free.app.ikaraoke.helper.iab.IABHelper;
import com.free.app.ikaraoke.helper.reactive.ObservableRX;
import com.free.app.ikaraoke.screen.activities.*;
import com.free.app.ikaraoke.ui.floatingwindow.FloatingWindowService;
import com.onesignal.OSNotificationOpenResult;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.jdeferred.Promise;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

// A test per user flow through the app's own classes and the host's stand-ins, then the rules they rest on.
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception { Host.setUp(Host.CONFIG); }

    @After
    public void tearDown() { Host.server.stop(); }

    /**
     * With JSON, writes it to a temp file and restarts the server on that file; with null, keeps
     * the running server. Either way it re-runs UIConfig.init and blocks until that promise
     * settles, so later checks see the fetched config.
     */
    private void loadConfig(String json) throws Exception {
        if (json != null) {
            File file = File.createTempFile("ui-config", ".json");
            Files.writeString(file.toPath(), json);
            // The old server is stopped before Host.setUp starts a new one on the new file.
            tearDown();
            Host.setUp(file.getPath());
        }
        Promise<?, ?, ?> config = UIConfig.init(app.getPackageName(), "", app, true);
        Host.waitFor(() -> !config.isPending());
    }

    // recordings come from a part of the app that is not here: they go straight into its database
    // (the live lists show them at the next write through DBHelper)
    private void record(String... titles) {
        // openDatabase with flags 0 does not create the file, so DBHelper is touched first to have
        // it created.
        DBHelper.getListRecordedFile();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ikaraoke.db").getPath(), null, 0);
        // record("a") inserts the row (NULL, a, /sdcard/a, a, ''); the player test registers
        // /sdcard/song for exactly this path.
        for (String title : titles) db.execSQL("INSERT INTO recorded_file VALUES (NULL, ?, ?, ?, '')", new Object[]{title, "/sdcard/" + title, title});
        db.close();
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so views exist and their first
     * loads have begun.
     */
    private static <T extends Activity> T start(Class<T> type) { return Robolectric.buildActivity(type).setup().get(); }
    private static ContentAdapter list(View parent, int id) { return (ContentAdapter) ((LoadingRecyclerView) parent.findViewById(id)).getRecyclerView().getAdapter(); }
    private static String text(View parent, int id) { return ((TextView) parent.findViewById(id)).getText().toString(); }
    /**
     * Advances the main looper's clock, running tasks due within that time; background threads are
     * not waited for.
     */
    private static void idle(long millis) { shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)); }

    /**
     * Presses a button on the newest dialog, lets the looper run the result, and returns the
     * dialog's message so a test also checks which dialog it pressed.
     */
    private static String click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle(10);
        return text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    private static String started(Activity activity) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    @Test
    public void launchFetchesLocationAndConfigThenOpensTheMainScreen() throws Exception {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        // Polls because the splash moves on only after its fetches, which run off the main thread.
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(".screen.activities.MainActivity", started(splash));
        assertEquals("us", Common.getGottenDeviceLocation(app));
        assertEquals("ikaraoke_premium_vn", UIConfig.getAvailableSubscriptionId("vn"));
    }

    @Test
    public void forceUpdateBlocksTheAppAndOpensTheStore() throws Exception {
        // A forceUpdate config makes the splash show a dialog instead of moving on; its positive
        // button opens the store page of the package the config names.
        loadConfig("{\"forceUpdate\": true, \"forceUpdatePackageId\": \"com.example.next\"}");
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.next", started(splash));
        // No second intent: the forced update keeps MainActivity from starting.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void newVersionDialogOpensTheStore() throws Exception {
        // A latestVersionCode of 2 is enough for MainActivity to show the new-version dialog at
        // once; its positive button opens this app's own store page.
        loadConfig("{\"latestVersionCode\": 2}");
        MainActivity main = start(MainActivity.class);
        assertEquals(app.getString(R.string.text_new_app_version_available), click(AlertDialog.BUTTON_POSITIVE));
        assertEquals("market://details?id=" + app.getPackageName(), started(main));
    }

    @Test
    public void backAsksForARatingAndLaterLeaves() {
        // Back first asks for a review; the negative button then finishes the activity.
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        assertEquals(app.getString(R.string.text_review_and_rating_description), click(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void overlayGrantStartsTheFloatingWindowAndDeniedPermissionsShowAToast() {
        // Without the overlay permission, MainActivity's dialog sends the user off to grant it and
        // starts no service until a result comes back.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = start(MainActivity.class);
        click(AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(main).peekNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        // Replays the result of the activity started for result, with the permission now granted,
        // which starts FloatingWindowService with ACTION_INIT.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("FloatingWindowInit", shadowOf(main).getNextStartedService().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // One permission denied (-1 is PERMISSION_DENIED, 0 PERMISSION_GRANTED): the app shows the
        // failure toast and asks no more, so the last request is still the same object.
        main.onRequestPermissionsResult(request.requestCode, Constants.APP_PERMISSIONS, new int[]{-1, 0});
        assertSame(request, shadowOf(main).getLastRequestedPermission());
        assertEquals(app.getString(R.string.text_permission_granted_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationWithAVideoIdQueuesItAndPlaysItInTheFloatingWindow() throws Exception {
        MainActivity main = start(MainActivity.class);
        // Creates and starts the service from the intent MainActivity started, so the overlay
        // exists and listens before the notification arrives.
        Robolectric.buildService(FloatingWindowService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotificationOpenResult.OSNotification();
        result.notification.payload = new OSNotificationOpenResult.OSNotificationPayload();
        result.notification.payload.additionalData = new JSONObject().put("videoId", "Zp7RbN4wYc1");
        main.notificationOpened(result);
        // The overlay is the last view added to the window manager; its WebView is the one
        // checked, not any in the activity.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        ShadowWebView player = shadowOf((android.webkit.WebView) windows.get(windows.size() - 1).findViewById(R.id.view_floating_player));
        Host.waitFor(() -> player.getLastLoadedUrl() != null);
        assertEquals("https://www.youtube.com/embed/Zp7RbN4wYc1?autoplay=1", player.getLastLoadedUrl());
        // The video is also queued in the playlist read back with getPlaylistByType(2).
        assertEquals("Zp7RbN4wYc1", DBHelper.getPlaylistByType(2).getListVideo().get(0).getVideoId());
    }

    @Test
    public void toastChannelShowsTextAndStringResourcesOnly() {
        start(MainActivity.class);
        ObservableRX.notify(R.id.observable_show_toast, R.string.text_later);
        ObservableRX.notify(R.id.observable_show_toast, "Saved");
        // Only a string resource id and a String become toasts; the Double shows nothing, so the
        // count is two.
        ObservableRX.notify(R.id.observable_show_toast, 1.5);
        idle(10);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.text_later)) && ShadowToast.showedToast("Saved"));
    }

    @Test
    public void recordingLimitPopupLaunchesAPurchaseThatStaysUnpaid() throws Exception {
        loadConfig(null);
        start(MainActivity.class);
        // The popup's positive button launches a purchase; it ends with the failure toast and
        // isPurchase stays false.
        ObservableRX.notify(R.id.observable_on_show_popup_launch_purchase, true);
        idle(10);
        click(AlertDialog.BUTTON_POSITIVE);
        Host.waitFor(() -> app.getString(R.string.text_purchase_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(IABHelper.isPurchase());
    }

    @Test
    public void homeShowsFourTopTracksOfTheStoredCountryAndItsSearchBoxOpensSearch() throws Exception {
        // With gb already stored as the device location, the top-tracks block is filled from the
        // server for that country.
        app.getSharedPreferences("sharedPrefs", 0).edit().putString("deviceLocation", "gb").commit();
        MainActivity main = start(MainActivity.class);
        ContentAdapter topTracks = list(main.findViewById(R.id.view_block_top_tracks), R.id.view_block_list);
        Host.waitFor(() -> topTracks.getItemCount() == 4);
        assertEquals("Saturday Night Lights Karaoke", ((VideoContent) topTracks.getContent(0)).getTitle());
        main.findViewById(R.id.view_search_box).performClick();
        assertEquals(".screen.activities.SearchActivity", started(main));
    }

    @Test
    public void recordedBlockShowsTheNewestThreeAndSeeAllOnlyAboveThree() {
        // Three recordings, not more than three, so the block's see-all link stays hidden.
        record("a", "b", "c");
        var home = Robolectric.buildActivity(MainActivity.class).setup();
        View block = home.get().findViewById(R.id.view_block_recorded);
        // The destroyed activity's block must no longer react: after a fourth recording and a
        // DBHelper write, its see-all link is still hidden.
        home.destroy();
        record("d");
        DBHelper.addKeyword("d");
        assertEquals(View.GONE, block.findViewById(R.id.view_block_see_all).getVisibility());
        // A fresh activity sees four recordings: three rows, newest (d) first, and see-all visible
        // and opening RecordedActivity.
        MainActivity main = start(MainActivity.class);
        block = main.findViewById(R.id.view_block_recorded);
        assertEquals(3, list(block, R.id.view_block_list).getItemCount());
        assertEquals("d", ((RecordedContent) list(block, R.id.view_block_list).getContent(0)).getVideoTitle());
        block.findViewById(R.id.view_block_see_all).performClick();
        assertEquals(".screen.activities.RecordedActivity", started(main));
    }

    @Test
    public void freeUsersSeeAdsAndTheUpgradeBannerButSubscribersDoNot() throws Exception {
        // A free user sees the internal ad; after the billing service owns premium and IABHelper
        // is re-initialised, a new MainActivity hides both the ad and the upgrade banner.
        assertEquals(View.VISIBLE, start(MainActivity.class).findViewById(R.id.view_internal_ad).getVisibility());
        Host.billing.own("premium");
        Promise<?, ?, ?> billing = IABHelper.init(app, "premium");
        Host.waitFor(() -> !billing.isPending());
        MainActivity subscriber = start(MainActivity.class);
        assertEquals(View.GONE, subscriber.findViewById(R.id.view_internal_ad).getVisibility());
        assertEquals(View.GONE, subscriber.findViewById(R.id.view_upgrade_premium).getVisibility());
    }

    @Test
    public void topTracksSeeAllListsAndCountsThemAndPlaysAll() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.view_block_top_tracks).findViewById(R.id.view_block_see_all).performClick();
        // Builds LocalTopTracksActivity from the intent see-all started, so it gets whatever
        // extras MainActivity put in it.
        View topTracks = Robolectric.buildActivity(LocalTopTracksActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        Host.waitFor(() -> list(topTracks, R.id.view_list_item).getItemCount() == 22);
        assertEquals("Top tracks: 22 songs", text(topTracks, R.id.view_playlist_title) + ": " + text(topTracks, R.id.view_playlist_subtitle));
        topTracks.findViewById(R.id.view_button_play_all).performClick();
        idle(10);
        List<DBVideo> nowPlaying = DBHelper.getPlaylistByType(2).getListVideo();
        // Play all fills now-playing in the list's order, checked at the last of the 22 rows,
        // index 21.
        assertEquals(((VideoContent) list(topTracks, R.id.view_list_item).getContent(21)).getVideoId(), nowPlaying.get(21).getVideoId());
    }

    @Test
    public void recordedScreenListsNewestFirstWithItsCountOrTheEmptyLayout() {
        // Created and destroyed while no recordings exist; later writes must leave its no-video
        // row unchanged.
        View empty = Robolectric.buildActivity(RecordedActivity.class).setup().destroy().get().getWindow().getDecorView();
        record("first", "second");
        DBHelper.addKeyword("second");
        assertEquals(R.layout.layout_item_no_video, list(empty, R.id.view_list_item).getItemViewType(0));
        // A new screen lists second before first, with the count 2 in its subtitle.
        View recorded = start(RecordedActivity.class).getWindow().getDecorView();
        assertEquals("second", ((RecordedContent) list(recorded, R.id.view_list_item).getContent(0)).getVideoTitle());
        assertEquals("2 songs", text(recorded, R.id.view_playlist_subtitle));
    }

    /**
     * Publishes a value on a channel, lets one second of looper time pass so the sheet can finish
     * moving, and returns its state.
     */
    private static int sheetAfter(View player, int observable, Object value) {
        ObservableRX.notify(observable, value);
        idle(1000);
        return BottomSheetBehavior.from(player).getState();
    }

    @Test
    public void playerPlaysPausesClosesAndStopsWhenItsFileIsRemoved() throws Exception {
        // A 60000 ms file with no preparation delay at the path record("song") stores, so the
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/song"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // EMULATE makes a call in the wrong state behave as on a device instead of failing the
        // test.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        int play = R.id.observable_on_play_recorded_file, stopFor = R.id.observable_on_stop_playback_recorded_file;
        View player = start(MainActivity.class).findViewById(R.id.view_layout_player_bottom);
        record("song");
        RecordedContent song = new RecordedContent(DBHelper.getListRecordedFile().get(0));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetAfter(player, play, song));
        // Pressing play while playing pauses, which swaps the button to the play-arrow icon.
        player.findViewById(R.id.view_button_play).performClick();
        idle(10);
        assertEquals(R.drawable.ic_play_arrow_cool_grey_two_24dp, shadowOf(((ImageView) player.findViewById(R.id.view_button_play)).getDrawable()).getCreatedFromResId());
        player.findViewById(R.id.view_button_close).performClick();
        // After close, a stop for another file finds the sheet already collapsed.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetAfter(player, stopFor, "another"));
        sheetAfter(player, play, song);
        sheetAfter(player, play, song);
        // Two plays, then a stop naming another file leaves the sheet open; only a stop naming the
        // playing file collapses it.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetAfter(player, stopFor, "another"));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetAfter(player, stopFor, "song"));
        // no timer outlives its file; a detached player lets its file go
        SeekBar seekbar = player.findViewById(R.id.view_seekbar);
        // Set to 1, the seek bar must still read 1 after 600 ms of real time plus a looper run; a
        // running progress timer would have moved it.
        seekbar.setProgress(1);
        Thread.sleep(600);
        idle(10);
        assertEquals(1, seekbar.getProgress());
        sheetAfter(player, play, song);
        shadowOf(player).callOnDetachedFromWindow();
        // Play is pressed after detachment and must not throw.
        player.findViewById(R.id.view_button_play).performClick();
        idle(10);
    }

    // scrolling to the end of the results asks for the next page
    private static ContentAdapter search(SearchActivity activity, String keyword, int results) throws Exception {
        // Types the keyword, presses the keyboard's search action and waits for the given count;
        // scrolls to the last row, gives the paging request 500 ms of looper time and 500 ms of
        // real time, then returns whichever adapter the list now holds.
        EditText box = activity.findViewById(R.id.view_search_box_input);
        box.setText(keyword);
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = ((LoadingRecyclerView) activity.findViewById(R.id.view_list_item)).getRecyclerView();
        Host.waitFor(() -> list.getAdapter().getItemCount() == results);
        list.scrollToPosition(results - 1);
        idle(500);
        Thread.sleep(500);
        idle(10);
        return (ContentAdapter) list.getAdapter();
    }

    @Test
    public void searchShowsRecentsSuggestionsAndKaraokeResultsPageByPage() throws Exception {
        // A stored keyword is the first recent suggestion when the screen opens.
        DBHelper.addKeyword("old");
        SearchActivity activity = start(SearchActivity.class);
        ContentAdapter suggestions = list(activity.getWindow().getDecorView(), R.id.view_list_item);
        assertEquals("old", ((SuggestionContent) suggestions.getContent(0)).getKeyword());
        ((EditText) activity.findViewById(R.id.view_search_box_input)).setText("night");
        // Typing night without submitting swaps in three suggestions from the server.
        Host.waitFor(() -> suggestions.getItemCount() == 3);
        // An empty keyword changes nothing: the suggestion adapter and its three rows stay.
        assertSame(suggestions, search(activity, "", 3));
        search(activity, "love", 4);
        activity.findViewById(R.id.view_button_clear).performClick();
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.view_search_box_input));
        // karaoke fills a first page of 20; scrolling to its end brings the count to 21.
        ContentAdapter results = search(activity, "karaoke", 20);
        Host.waitFor(() -> results.getItemCount() == 21);
        // a free user gets one page when the config limits search results
        loadConfig(null);
        // The same search on a new screen stays at 20 where the first run reached 21.
        assertEquals(20, search(start(SearchActivity.class), "karaoke", 20).getItemCount());
    }

    @Test
    public void uiConfigFallsBackToTheDefaultSubscriptionAndToDefaultsWhenTheFetchFails() throws Exception {
        loadConfig(null);
        // With the default config fetched, fr has no entry of its own and gets the plain
        // subscription id.
        assertEquals("ikaraoke_premium", UIConfig.getAvailableSubscriptionId("fr"));
        // A path the server does not serve rejects the promise, after which the result limit reads
        // -1.
        Promise<?, ?, ?> missing = UIConfig.init(app.getPackageName(), Host.server.url() + "/missing", app, true);
        Host.waitFor(missing::isRejected);
        assertEquals(-1, UIConfig.getMaxSearchResultNumber());
    }

    @Test
    public void keywordsAreKeptOnceNewestFirstTenAtMost() {
        // Fetched before the writes and updated in place, so it shows the final state.
        List<SearchKeyword> recents = DBHelper.getRecentSearchKeyword();
        for (int i = 0; i < 12; i++) DBHelper.addKeyword("k" + i);
        // After k0 to k11 the newest ten are k11 down to k2; re-adding k5 moves it to the top
        // without a copy, giving k5, k11, k10, k9, k8, k7, k6, k4, k3, k2.
        DBHelper.addKeyword("k5");
        assertEquals(10, recents.size());
        assertEquals("k5 k11 k2", recents.get(0).getKeyword() + " " + recents.get(1).getKeyword() + " " + recents.get(9).getKeyword());
    }

    @Test
    public void nowPlayingAppendsAVideoOnceAndReplacesWithVideosOnly() {
        List<DBVideo> nowPlaying = DBHelper.getPlaylistByType(2).getListVideo();
        DBHelper.addVideoToNowPlaying(new VideoContent("a", "A", "", ""));
        DBHelper.addVideoToNowPlaying(new VideoContent("b", "B", "", ""));
        // Adding a again keeps one a, so the list holds two entries.
        DBHelper.addVideoToNowPlaying(new VideoContent("a", "A", "", ""));
        assertEquals(2, nowPlaying.size());
        // Only the ListVideoContent is kept; the suggestion is dropped, so c and size 1 read
        // together as c1.
        DBHelper.replaceNowPlayingList(List.of(new ListVideoContent("c", "C", "", ""), new SuggestionContent("x")));
        assertEquals("c1", nowPlaying.get(0).getVideoId() + nowPlaying.size());
    }
}
