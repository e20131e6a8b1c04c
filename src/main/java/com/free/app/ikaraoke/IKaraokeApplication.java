/*
 * Runs the shared helper setup once as the process starts, before any activity needs those
 * helpers.
 */
package com.free.app.ikaraoke;

import android.app.Application;

import com.free.app.ikaraoke.helper.Common;

public class IKaraokeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Common.initialHelper(this);
    }
}
