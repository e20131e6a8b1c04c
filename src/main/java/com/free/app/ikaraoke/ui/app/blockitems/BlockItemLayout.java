/*
 * Setters return this, so a caller chains the header, list and listener configuration and then
 * calls load. The list and its adapter are fixed at construction; load puts the list in its
 * loading state and passes both objects to the listener, and refresh only redraws what the adapter
 * already holds.
 */
package com.free.app.ikaraoke.ui.app.blockitems;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import annguyen.loadingrecyclerview.LoadingRecyclerView;
import annguyen.loadingrecyclerview.adapter.ContentAdapter;

import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.ui.recyclerview.adapter.AppContentAdapter;

// A home block: a header (icon, title, "See all") over a list that its load listener fills.
public class BlockItemLayout extends LinearLayout {
    private final LoadingRecyclerView mList;
    /**
     * One adapter for the block's whole life; the listener receives this same instance on every
     * load.
     */
    private final ContentAdapter mAdapter = new AppContentAdapter();
    private OnLoadListener mLoadListener;

    public interface OnLoadListener {
        void onLoad(LoadingRecyclerView loadingRecyclerView, ContentAdapter listAdapter);
    }

    public BlockItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_block_item, this);
        mList = findViewById(R.id.view_block_list);
        mList.setAdapter(mAdapter);
    }

    /**
     * Adds to the RecyclerView's decorations rather than replacing them, so calling it twice
     * stacks two dividers.
     */
    public BlockItemLayout setDivider(RecyclerView.ItemDecoration divider) {
        mList.getRecyclerView().addItemDecoration(divider);
        return this;
    }

    public BlockItemLayout setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mList.setLayoutManager(layoutManager);
        return this;
    }

    public BlockItemLayout setBlockTitle(String title, int iconResourceId) {
        ((TextView) findViewById(R.id.view_block_title)).setText(title);
        ((ImageView) findViewById(R.id.view_block_icon)).setImageResource(iconResourceId);
        return this;
    }

    public BlockItemLayout setNestedScrolling(boolean enabled) {
        mList.getRecyclerView().setNestedScrollingEnabled(enabled);
        return this;
    }

    public BlockItemLayout setLoadListener(OnLoadListener listener) {
        mLoadListener = listener;
        return this;
    }

    public BlockItemLayout setOnSeeAllClickListener(View.OnClickListener listener) {
        findViewById(R.id.view_block_see_all).setOnClickListener(listener);
        return this;
    }

    /**
     * GONE rather than INVISIBLE, so the header keeps no space for the hidden link.
     */
    public BlockItemLayout setSeeAllVisible(boolean visible) {
        findViewById(R.id.view_block_see_all).setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * With no listener set, the list stays in its loading state, since nothing else here hides it.
     */
    public void load() {
        mList.showLoading();
        if (mLoadListener != null) mLoadListener.onLoad(mList, mAdapter);
    }

    /**
     * Only notifies the adapter; the listener is not called again, so no new data is fetched.
     */
    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }
}
