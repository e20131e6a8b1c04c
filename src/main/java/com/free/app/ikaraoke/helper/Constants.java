/*
 * Shared constant values: the runtime permissions the app asks for, the preferences file name, and
 * the keys under which settings and server URLs are stored as strings.
 */
package com.free.app.ikaraoke.helper;

import android.Manifest;

public class Constants {
    public static final String[] APP_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String SHARED_PREFERENCES = "sharedPrefs";
    public static final String KEY_DEVICE_LOCATION = "deviceLocation";
    public static final String KEY_PURCHASE = "isPurchase";
    public static final String KEY_YOUTUBE_API_URL = "youtubeApiUrl";
    public static final String KEY_SUGGESTION_URL = "suggestionUrl";
    public static final String KEY_LOCATION_URL = "locationUrl";
    public static final String KEY_UI_CONFIG_URL = "uiConfigUrl";
}
