/*
 * Fetches a per-package JSON configuration from a server and answers feature and update questions
 * from it. init resets the config and returns a promise. Until that promise resolves, and whenever
 * the fetch is skipped or fails, each getter reads an empty object and returns its default. Values
 * are read from the JSON on each call, with nothing cached beyond the JSON itself.
 */
package com.free.app.ikaraoke.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONObject;

public class UIConfig {
    private static JSONObject sConfig = new JSONObject();
    private static int sVersionCode;

    public static Promise<Object, Throwable, Void> init(String packageName, String configUrl, Context context, boolean network) {
        // Cleared on every call so that values from an earlier fetch never survive a skipped or
        // failed one.
        sConfig = new JSONObject();
        try {
            sVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With version 0, any positive latestVersionCode reports that an update is needed.
            sVersionCode = 0;
        }
        // An empty configUrl falls back to the URL stored in preferences.
        String url = "".equals(configUrl) ? PreferencesHelper.getSetting(Constants.KEY_UI_CONFIG_URL, "") : configUrl;
        // Resolves at once with no config when offline or when no URL is known, so callers can
        // chain on the promise either way.
        if (!network || "".equals(url)) return new DeferredObject<Object, Throwable, Void>().resolve(null).promise();
        // Appends the package name as the package query parameter, keeping any query the URL
        // already has.
        String request = Uri.parse(url).buildUpon().appendQueryParameter("package", packageName).toString();
        // A read or parse error rejects the promise and leaves sConfig as the empty object set
        // above.
        return Common.DEFERRED_MANAGER.when(() -> sConfig = new JSONObject(Common.readUrl(request)));
    }

    private static JSONObject get(String key) {
        JSONObject value = sConfig.optJSONObject(key);
        // A missing or non-object value gives an empty object, so chained opt calls return their
        // defaults instead of failing.
        return value != null ? value : new JSONObject();
    }

    public static boolean isForceUpdate() {
        return sConfig.optBoolean("forceUpdate");
    }

    public static String getForceUpdatePackageId() {
        return sConfig.optString("forceUpdatePackageId");
    }

    public static boolean isNeedToUpdateApp() {
        // For example, latestVersionCode 12 against an installed 10 gives true; a missing key
        // reads as 0.
        return sConfig.optInt("latestVersionCode") > sVersionCode;
    }

    public static String getAvailableSubscriptionId(String country) {
        // Looks up the country key inside subscriptionIds, falls back to its default entry, and
        // gives an empty string when neither exists.
        return get("subscriptionIds").optString(country, get("subscriptionIds").optString("default"));
    }

    public static int getLimitRecordingFiles() {
        // Falls back to 5 when the key is absent, just as the search limit below falls back to -1.
        return sConfig.optInt("limitRecordingFiles", 5);
    }

    public static int getMaxSearchResultNumber() {
        return sConfig.optInt("maxSearchResultNumber", -1);
    }

    public static String getInternalAdTitle() {
        return get("internalAd").optString("title");
    }

    public static String getInternalAdPackageId() {
        return get("internalAd").optString("packageId");
    }
}
