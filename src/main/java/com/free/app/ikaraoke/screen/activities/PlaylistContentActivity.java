/*
 * Base screen for a playlist. It reads the title and id from the intent bundle under KEY_ARGS,
 * sets up the list and a collapsing header, and leaves load() empty for subclasses to fill the
 * adapter. initialize runs variables, then views, then load, so subclasses overriding a step can
 * rely on the earlier ones. Play-all replaces the now-playing list with the adapter's items and
 * publishes the first one.
 */
package com.free.app.ikaraoke.screen.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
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

public class PlaylistContentActivity extends AppCompatActivity {
    public static final String KEY_ARGS = "args";
    public static final String KEY_PLAYLIST_TITLE = "playlistTile";
    public static final String KEY_PLAYLIST_ID = "playlistId";
    /**
     * Stays null when the intent has no bundle; becomes "" when the bundle lacks the key.
     */
    protected String mPlaylistTitle;
    protected String mPlaylistId;
    protected annguyen.loadingrecyclerview.adapter.ContentAdapter mContentAdapter;

    @BindColor(R.color.list_content_background)
    protected int mListContentBackgroundColor;

    @BindView(R.id.view_playlist_avatar_thumbnail)
    protected SimpleDraweeView mViewPlaylistAvatarThumbnail;
    @BindView(R.id.view_playlist_title)
    protected TextView mViewPlaylistTitle;
    @BindView(R.id.view_playlist_subtitle)
    protected TextView mViewPlaylistSubtitle;
    @BindView(R.id.view_button_play_all)
    protected FloatingActionButton mViewButtonPlayAll;
    @BindView(R.id.view_list_item)
    protected LoadingRecyclerView mViewListItem;
    @BindView(R.id.view_appbar_layout_wrapper)
    protected AppBarLayout mViewAppbarLayoutWrapper;
    @BindView(R.id.view_toolbar)
    protected Toolbar mViewToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initialHelper(getApplicationContext());

        setContentView(R.layout.activity_playlist_content);
        ButterKnife.bind(this);

        initialize();
    }

    protected void initialize() {
        initialVariable();
        initialViewComponent();
        load();
    }

    protected void initialVariable() {
        mContentAdapter = new annguyen.loadingrecyclerview.adapter.ContentAdapter();
        Bundle bundle = getIntent().getBundleExtra(KEY_ARGS);
        if (bundle != null) {
            mPlaylistTitle = bundle.getString(KEY_PLAYLIST_TITLE, "");
            mPlaylistId = bundle.getString(KEY_PLAYLIST_ID, "");
        }
    }

    protected void initialViewComponent() {
        mViewToolbar.setNavigationOnClickListener(v -> finish());
        mViewListItem.setIndicatorIcon("BallTrianglePathIndicator");
        mViewListItem.setIndicatorColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorAccent));
        mViewListItem.setAdapter(mContentAdapter);
        // 20 dp of top padding with clipToPadding off lets items scroll up through the padded area
        // instead of being cut at it.
        mViewListItem.getRecyclerView().setPadding(0, (int) Common.convertDipToPixel(this, 20), 0, 0);
        mViewListItem.getRecyclerView().setClipToPadding(false);
        mViewPlaylistTitle.setText(mPlaylistTitle);
        mViewAppbarLayoutWrapper.addOnOffsetChangedListener((appBarLayout, offset) -> {
            // The play-all button hides once the header has scrolled past a third of its range. It
            // reappears only if the list has items, so an empty playlist never shows it.
            final int vAlphaOffsetForStartFading = appBarLayout.getTotalScrollRange() / 3;
            int totalRangeNeedToFade = appBarLayout.getTotalScrollRange();
            if (Math.abs(offset) > vAlphaOffsetForStartFading) {
                mViewButtonPlayAll.hide();
            } else if (mContentAdapter.getItemCount() > 0) {
                mViewButtonPlayAll.show();
            }

            // The list background fades in as the header collapses. Example: with a range of 300
            // and an offset of -150, the alpha is (300 - 150) * 255 / 300 = 127.
            int newAlpha = (totalRangeNeedToFade - Math.abs(offset)) * 255 / totalRangeNeedToFade;
            int newColor = Color.argb(newAlpha, Color.red(mListContentBackgroundColor), Color.green(mListContentBackgroundColor), Color.blue(mListContentBackgroundColor));
            mViewListItem.setBackgroundColor(newColor);
        });
    }

    /**
     * Does nothing here; subclasses override it to fill mContentAdapter and call setSongsNumber.
     */
    protected void load() {

    }

    protected void setSongsNumber(int number) {
        mViewPlaylistSubtitle.setText(getString(R.string.text_number_songs, number));
    }

    @OnClick(R.id.view_button_play_all)
    protected void onPlayAllButtonClick() {
        // An empty list does nothing. Otherwise the whole list becomes the now-playing queue and
        // the first item is published to start playback.
        if (mContentAdapter.getItemCount() > 0) {
            DBHelper.replaceNowPlayingList(mContentAdapter.getListContent());
            ObservableRX.notify(R.id.observable_on_play_video, mContentAdapter.getContent(0));
        }
    }
}
