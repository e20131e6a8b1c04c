package com.free.app.ikaraoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.SparseArray;

import com.free.app.ikaraoke.helper.UIConfig;
import com.free.app.ikaraoke.helper.iab.IABHelper;
import com.free.app.ikaraoke.helper.reactive.ObservableRX;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import standin.ApiServer;
import standin.PlayStoreBilling;

/**
 * The host's part of a run under Robolectric: the stand-in API server with the four URL settings
 * pointed at it, the Play Store billing stand-in bound, and the overlay permission granted.
 */
public class Host {
    public static final String COUNTRY = "us";
    public static final String CONFIG = "stubs/standin/ui-config.json";
    public static ApiServer server;
    public static PlayStoreBilling billing;

    public static void setUp(String configPath) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        resetProcessState(app);
        server = ApiServer.start(COUNTRY, configPath);
        app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
                .putString("youtubeApiUrl", server.url() + "/")
                .putString("suggestionUrl", server.url() + "/complete/search")
                .putString("locationUrl", server.url() + "/json")
                .putString("uiConfigUrl", server.url() + "/config")
                .commit();
        billing = new PlayStoreBilling();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, billing);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store, new IntentFilter(bind.getAction()));
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Robolectric keeps static state between tests; a new process would start without it. */
    private static void resetProcessState(Application app) throws Exception {
        Field channels = ObservableRX.class.getDeclaredField("sChannels");
        channels.setAccessible(true);
        ((SparseArray<?>) channels.get(null)).clear();
        Field billingInstance = IABHelper.class.getDeclaredField("sInstance");
        billingInstance.setAccessible(true);
        billingInstance.set(null, null);
        UIConfig.init(app.getPackageName(), "", app, false);
    }

    /** Runs the main looper until the condition holds (background work runs on real threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("condition not reached in 10 s");
    }
}
