/*
 * Collects string values into one Bundle through chained put calls.
 */
package com.free.app.ikaraoke.helper;

import android.os.Bundle;

public class BundleBuilder {
    /**
     * build returns this same Bundle rather than a copy, so a put after build still changes it.
     */
    private final Bundle mBundle = new Bundle();

    public BundleBuilder put(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public Bundle build() {
        return mBundle;
    }
}
