/*
 * Holds the application context and the shared background-task manager, and wires up the other
 * helpers at startup. initialHelper must run before isNetworkAvailable and before any helper that
 * uses preferences, the database or the YouTube key. Network work goes through DEFERRED_MANAGER,
 * which runs callables off the main thread and returns their results as promises. readUrl is the
 * plain HTTP fetch that the location, UI config and suggestion calls share.
 */
package com.free.app.ikaraoke.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;

import com.free.app.ikaraoke.helper.database.DBHelper;
import com.free.app.ikaraoke.helper.youtube.YoutubeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.json.JSONObject;

public class Common {
    public static final AndroidDeferredManager DEFERRED_MANAGER = new AndroidDeferredManager();
    private static Context sContext;

    public static void initialHelper(Context context) {
        Context appContext = context.getApplicationContext();
        // Storing the application context rather than the passed one avoids holding an activity,
        // and the comparison turns repeat calls with the same application into a no-op.
        if (appContext == sContext) return;
        sContext = appContext;
        PreferencesHelper.init(appContext);
        DBHelper.init(appContext);
        YoutubeHelper.init(appContext);
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Promise<String, Throwable, Void> getDeviceLocation(boolean enabled) {
        return DEFERRED_MANAGER.when(() -> {
            try {
                String url = PreferencesHelper.getSetting(Constants.KEY_LOCATION_URL, "http://ip-api.com/json");
                // When disabled, this resolves to null without any request; otherwise a reply such
                // as {"countryCode":"VN"} yields "vn".
                return enabled ? new JSONObject(readUrl(url)).getString("countryCode").toLowerCase() : null;
            } catch (Exception e) {
                // Any failure, whether network, parse or a missing countryCode, resolves to null
                // instead of rejecting, so callers need only a null check.
                return null;
            }
        });
    }

    public static String getGottenDeviceLocation(Context context) {
        return PreferencesHelper.getSetting(Constants.KEY_DEVICE_LOCATION, "");
    }

    public static void showStoreView(Context context, String packageName) {
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context, such as the application
        // context.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the market scheme, the same listing opens as a web page
            // instead.
            context.startActivity(intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static float convertDipToPixel(Context context, float dip) {
        // Scales by the display density; for example, 16 dip on a density-2.0 screen gives 32
        // pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static String readUrl(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so the whole body comes back as
            // one token; an empty body throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
