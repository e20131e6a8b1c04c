/*
 * Lists the user's recordings from a live database query. A change listener on the results
 * rebuilds the whole adapter on each change, and onDestroy removes that listener. The header shows
 * the first recording's thumbnail and the count. A recording limit applies to users who have not
 * purchased, and billing is initialised on demand before a purchase is launched.
 */
package com.free.app.ikaraoke.screen.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import annguyen.loadingrecyclerview.LoadingRecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.content.RecordedContent;
import com.free.app.ikaraoke.helper.Common;
import com.free.app.ikaraoke.helper.UIConfig;
import com.free.app.ikaraoke.helper.database.DBHelper;
import com.free.app.ikaraoke.helper.database.model.RecordedFile;
import com.free.app.ikaraoke.helper.iab.IABHelper;

import io.realm.RealmResults;

public class RecordedActivity extends AppCompatActivity {
    /**
     * Live query results; Realm updates them in place, which is what fires the change listener.
     */
    private RealmResults<RecordedFile> mListRecodedFiles;
    protected annguyen.loadingrecyclerview.adapter.ContentAdapter mContentAdapter;

    @BindView(R.id.view_playlist_avatar_thumbnail)
    protected SimpleDraweeView mViewPlaylistAvatarThumbnail;
    @BindView(R.id.view_playlist_subtitle)
    protected TextView mViewPlaylistSubtitle;
    @BindView(R.id.view_list_item)
    protected LoadingRecyclerView mViewListItem;
    @BindView(R.id.view_toolbar)
    protected Toolbar mViewToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.initialHelper(getApplicationContext());
        setContentView(R.layout.activity_recorded);
        ButterKnife.bind(this);

        initialVariable();
        initViewComponent();
        load();
    }

    protected void initialVariable() {
        mListRecodedFiles = DBHelper.getListRecordedFile();
        // Each database change clears and refills the whole list through load().
        mListRecodedFiles.addChangeListener(recordedFiles -> load());

        mContentAdapter = new annguyen.loadingrecyclerview.adapter.ContentAdapter();
        // An empty list shows layout_item_no_video instead of a blank view.
        mContentAdapter.setShowNoItemLayout(true);
        mContentAdapter.setNoItemLayoutId(R.layout.layout_item_no_video);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the listener from calling load() on views of a destroyed activity.
        mListRecodedFiles.removeAllChangeListeners();
    }

    protected void initViewComponent() {
        mViewToolbar.setNavigationOnClickListener(v -> finish());
        mViewListItem.setIndicatorIcon("BallTrianglePathIndicator");
        mViewListItem.setIndicatorColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorAccent));
        mViewListItem.setAdapter(mContentAdapter);
        mViewListItem.getRecyclerView().setPadding(0, (int) Common.convertDipToPixel(this, 20), 0, 0);
        mViewListItem.getRecyclerView().setClipToPadding(false);
    }

    private boolean isReachLimit() {
        // True when the count has reached the configured limit and no purchase exists. Example: a
        // limit of 5 with 5 files and no purchase gives true.
        return UIConfig.getLimitRecordingFiles() <= mListRecodedFiles.size() && !IABHelper.isPurchase();
    }

    protected void load() {
        // Rebuilds from scratch, so repeated calls never duplicate items.
        mContentAdapter.clear();
        for (RecordedFile item : mListRecodedFiles) {
            mContentAdapter.addContent(new RecordedContent(item));
        }
        // The header thumbnail changes only when there is at least one recording; an empty list
        // keeps the previous image.
        if (mListRecodedFiles.size() > 0) {
            mViewPlaylistAvatarThumbnail.setImageURI(((RecordedContent) mContentAdapter.getContent(0)).getVideoThumbnailURI());
        }
        setSongsNumber(mListRecodedFiles.size());
        mContentAdapter.notifyDataSetChanged();
    }

    protected void setSongsNumber(int number) {
        mViewPlaylistSubtitle.setText(getString(R.string.text_number_songs, number));
    }

    private void launchPurchase() {
        if (IABHelper.getInstance() == null) {
            // When billing is set up here, the purchase is launched in the done callback whatever
            // isSuccess reports.
            IABHelper.init(getApplicationContext(), UIConfig.getAvailableSubscriptionId(Common.getGottenDeviceLocation(getApplicationContext()))).done(isSuccess -> IABHelper.getInstance().launchPurchase(this));
        } else {
            IABHelper.getInstance().launchPurchase(this);
        }
    }
}
