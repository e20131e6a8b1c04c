/*
 * Wraps a UnifiedNativeAdView that starts hidden; callers reach it through getNativeAd, and its
 * visibility doubles as the loaded flag.
 */
package com.free.app.ikaraoke.ui.app.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdView extends FrameLayout {
    private final UnifiedNativeAdView mNativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNativeAd = new UnifiedNativeAdView(context, null);
        mNativeAd.setVisibility(GONE);
        addView(mNativeAd);
    }

    public UnifiedNativeAdView getNativeAd() {
        return mNativeAd;
    }

    /**
     * Reads as loaded only once something has made the inner view VISIBLE; GONE from construction
     * means false.
     */
    public boolean isAdLoaded() {
        return mNativeAd.getVisibility() == VISIBLE;
    }
}
