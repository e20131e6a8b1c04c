package com.free.app.ikaraoke.screen.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.d;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import annguyen.loadingrecyclerview.LoadingRecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.helper.Common;
import com.free.app.ikaraoke.helper.database.DBHelper;
import com.free.app.ikaraoke.helper.reactive.ObservableRX;

public class PlaylistContentActivity extends d {
    public static final String KEY_ARGS = "args";
    public static final String KEY_PLAYLIST_TITLE = "playlistTile";
    public static final String KEY_PLAYLIST_ID = "playlistId";
    protected String mPlaylistTitle;
    protected String mPlaylistId;
    protected annguyen.loadingrecyclerview.a.a_2 mContentAdapter;

    @BindColor
    protected int mListContentBackgroundColor;

    @BindView
    protected SimpleDraweeView mViewPlaylistAvatarThumbnail;
    @BindView
    protected TextView mViewPlaylistTitle;
    @BindView
    protected TextView mViewPlaylistSubtitle;
    @BindView
    protected FloatingActionButton mViewButtonPlayAll;
    @BindView
    protected LoadingRecyclerView mViewListItem;
    @BindView
    protected AppBarLayout mViewAppbarLayoutWrapper;
    @BindView
    protected Toolbar mViewToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initialHelper(getApplicationContext());

        setContentView(R.layout.activity_playlist_content);
        ButterKnife.a(this);

        initialize();
    }

    protected void initialize() {
        initialVariable();
        initialViewComponent();
        load();
    }

    protected void initialVariable() {
        mContentAdapter = new annguyen.loadingrecyclerview.a.a_2();
        // Without the "args" bundle the title and id stay null; with it, missing keys default to
        // an empty string.
        Bundle bundle = getIntent().getBundleExtra(KEY_ARGS);
        if (bundle != null) {
            mPlaylistTitle = bundle.getString(KEY_PLAYLIST_TITLE, "");
            mPlaylistId = bundle.getString(KEY_PLAYLIST_ID, "");
        }
    }

    protected void initialViewComponent() {
        mViewToolbar.setNavigationOnClickListener(v -> finish());
        mViewListItem.setIndicatorIcon("BallTrianglePathIndicator");
        mViewListItem.setIndicatorColor(android.support.v4.a.a_2.c(this, R.color.colorAccent));
        mViewListItem.a(mContentAdapter);
        // The 20 dp top padding, with clipping turned off, lets items scroll up into the padded
        // area.
        mViewListItem.getRecyclerView().setPadding(0, (int) Common.convertDipToPixel(this, 20), 0, 0);
        mViewListItem.getRecyclerView().setClipToPadding(false);
        mViewPlaylistTitle.setText(mPlaylistTitle);
        // The play all button hides once the app bar has scrolled past a third of its range, and
        // shows again above that point only when the list has items.
        mViewAppbarLayoutWrapper.a((appBarLayout, offset) -> {
            final int vAlphaOffsetForStartFading = appBarLayout.getTotalScrollRange() / 3;
            int totalRangeNeedToFade = appBarLayout.getTotalScrollRange();
            if (Math.abs(offset) > vAlphaOffsetForStartFading) {
                mViewButtonPlayAll.b();
            } else if (mContentAdapter.getItemCount() > 0) {
                mViewButtonPlayAll.a();
            }

            // The list background fades as the bar collapses: with a range of 300 and offset -150
            // the alpha is 150 * 255 / 300 = 127. A zero scroll range would divide by zero.
            int newAlpha = (totalRangeNeedToFade - Math.abs(offset)) * 255 / totalRangeNeedToFade;
            int newColor = Color.argb(newAlpha, Color.red(mListContentBackgroundColor), Color.green(mListContentBackgroundColor), Color.blue(mListContentBackgroundColor));
            mViewListItem.setBackgroundColor(newColor);
        });
    }

    /**
     * Left empty so that subclasses supply the playlist content.
     */
    protected void load() {

    }

    protected void setSongsNumber(int number) {
        mViewPlaylistSubtitle.setText(getString(R.string.text_number_songs, number));
    }

    @OnClick
    protected void onPlayAllButtonClick() {
        // Play all replaces the whole now playing list and starts from the first item; an empty
        // list does nothing.
        if (mContentAdapter.getItemCount() > 0) {
            DBHelper.replaceNowPlayingList(mContentAdapter.getListContent());
            ObservableRX.notify(R.id.observable_on_play_video, mContentAdapter.getContent(0));
        }
    }
}
