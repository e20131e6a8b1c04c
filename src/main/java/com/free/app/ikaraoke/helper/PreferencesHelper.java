/*
 * Stores string settings in one private SharedPreferences file; init must run before getSetting or
 * setSetting, which otherwise hit a null field.
 */
package com.free.app.ikaraoke.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        sPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getSetting(String key, String defaultValue) {
        return sPreferences.getString(key, defaultValue);
    }

    public static void setSetting(String key, String value) {
        // apply writes to disk in the background, while getSetting sees the new value at once.
        sPreferences.edit().putString(key, value).apply();
    }
}
