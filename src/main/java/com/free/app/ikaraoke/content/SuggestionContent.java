/*
 * Holds one search keyword and shows it as a suggestion row; the row sets no click listener of its
 * own.
 */
package com.free.app.ikaraoke.content;

import android.view.View;
import android.widget.TextView;

import annguyen.loadingrecyclerview.BaseContent;

import com.free.app.ikaraoke.R;

public class SuggestionContent extends BaseContent {
    private final String mKeyword;

    public SuggestionContent(String keyword) {
        mKeyword = keyword;
    }

    public String getKeyword() {
        return mKeyword;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_suggestion;
    }

    @Override
    public void bindView(View view) {
        ((TextView) view.findViewById(R.id.view_suggestion_keyword)).setText(mKeyword);
    }
}
