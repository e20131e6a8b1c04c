package com.free.app.ikaraoke.ui.app.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.free.app.ikaraoke.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

// The slot of a native ad; the ad view stays hidden until an ad fills it.
public class NativeAdView extends FrameLayout {
    private final UnifiedNativeAdView mNativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_native_ad, this);
        mNativeAd = findViewById(R.id.view_native_ad_content);
    }

    public UnifiedNativeAdView getNativeAd() {
        return mNativeAd;
    }

    public boolean isAdLoaded() {
        return mNativeAd.getVisibility() == View.VISIBLE;
    }
}
