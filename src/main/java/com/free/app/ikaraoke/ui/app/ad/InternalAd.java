/*
 * A house ad banner that fills itself from layout_internal_ad when inflated from XML, shows the
 * title UIConfig holds, and opens a store page from its button.
 */
package com.free.app.ikaraoke.ui.app.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.helper.Common;
import com.free.app.ikaraoke.helper.UIConfig;

public class InternalAd extends FrameLayout {
    public InternalAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_internal_ad, this);
        ((TextView) findViewById(R.id.view_text_ad_title)).setText(UIConfig.getInternalAdTitle());
        // The package id is read on each click, not at construction, so a config loaded later is
        // used.
        findViewById(R.id.view_ad_button).setOnClickListener(v -> Common.showStoreView(getContext(), UIConfig.getInternalAdPackageId()));
    }
}
