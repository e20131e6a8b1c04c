/*
 * Checks and requests runtime and draw-over-apps permissions against one stored activity. init
 * must first be called with the current activity, because every other method uses it. Results come
 * back to that activity through its result callbacks: request code 999 for the overlay settings
 * screen and 1000 for runtime permissions.
 */
package com.free.app.ikaraoke.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.free.app.ikaraoke.R;

public class PermissionHelper {
    /**
     * Static reference that each init call replaces; the last activity passed in receives the
     * dialogs and results.
     */
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static boolean isAllowDrawOverApps() {
        return Settings.canDrawOverlays(sActivity);
    }

    public static void showPopupRequestPermission() {
        // Captured locally so the button callback uses the activity that showed the dialog, even
        // if init is later called with another.
        Activity activity = sActivity;
        new AlertDialog.Builder(activity, R.style.DarkDialog)
                .setMessage(R.string.text_draw_over_apps_permission)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 999))
                .show();
    }

    public static boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that is not granted; an empty array counts as all
            // granted.
            if (ContextCompat.checkSelfPermission(sActivity, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void requestPermission(String[] permissions) {
        ActivityCompat.requestPermissions(sActivity, permissions, 1000);
    }

    public static boolean checkGrantResults(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        // The length check keeps an empty result, which Android returns when a request is
        // interrupted, from counting as granted.
        return grantResults.length > 0;
    }
}
