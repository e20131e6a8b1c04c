/*
 * Prepares every Robolectric test: clears ObservableRX's channels and the IABHelper singleton,
 * re-runs UIConfig.init, starts an ApiServer on the given config, points the app's URL preferences
 * at it, and binds PlayStoreBilling as the store's billing service. server and billing are static
 * so tests can stop the server and give billing purchases; setUp runs before any activity starts,
 * and each call starts a new server, so AppTest stops the old one before calling it again.
 */
package com.free.app.ikaraoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.Looper;
import android.util.SparseArray;

import com.free.app.ikaraoke.helper.UIConfig;
import com.free.app.ikaraoke.helper.iab.IABHelper;
import com.free.app.ikaraoke.helper.reactive.ObservableRX;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import standin.*;

// The host's part under Robolectric: the stand-in API server with the URL settings pointed at it,
// the billing stand-in bound, the overlay permission granted.
public class Host {
    public static final String CONFIG = "stubs/standin/ui-config.json";
    public static ApiServer server;
    public static PlayStoreBilling billing;

    public static void setUp(String configPath) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static state between tests; a new process would not
        ReflectionHelpers.<SparseArray<?>>getStaticField(ObservableRX.class, "sChannels").clear();
        ReflectionHelpers.setStaticField(IABHelper.class, "sInstance", null);
        // Runs before any server exists; tests needing fetched values call init again through
        // AppTest.loadConfig.
        UIConfig.init(app.getPackageName(), "", app, false);

        server = new ApiServer("us", configPath);
        // Every request the app makes through these preferences reaches the local server.
        app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
                .putString("youtubeApiUrl", server.url() + "/")
                .putString("suggestionUrl", server.url() + "/complete/search")
                .putString("locationUrl", server.url() + "/json")
                .putString("uiConfigUrl", server.url() + "/config")
                .commit();
        billing = new PlayStoreBilling();
        // The bind intent, its component and an intent filter are all registered so the app's
        // in-app billing bind resolves to the billing object.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, billing);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(bind.getAction()));
        // Granted by default; the overlay test turns it off itself.
        ShadowSettings.setCanDrawOverlays(true);
    }

    // runs the main looper until the condition holds; background work runs on real threads
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms looper time plus 20 ms real sleep, about 10 s; the check
        // follows each looper run, so even a condition already true costs one run.
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("condition not reached in 10 s");
    }
}
