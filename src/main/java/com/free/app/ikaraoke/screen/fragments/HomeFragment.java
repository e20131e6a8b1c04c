/*
 * Builds the home screen from two content blocks, a search box and ad or premium-upgrade views.
 * initialVariable opens two Realm lists and attaches change listeners that reload the matching
 * block, and onDestroyView detaches them. initialViewComponent configures each BlockItemLayout
 * with a layout manager, title and load listener, then calls load(). The recorded block's load
 * listener reads mListRecordedFiles, so it depends on initialVariable having run first.
 * IABHelper.isPurchase() decides whether ads or the upgrade view are shown.
 */
package com.free.app.ikaraoke.screen.fragments;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import annguyen.loadingrecyclerview.layoutmanager.GridAutoFitLayoutManager;

import butterknife.BindView;

import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.content.GridVideoContent;
import com.free.app.ikaraoke.content.RecordedContent;
import com.free.app.ikaraoke.content.VideoContent;
import com.free.app.ikaraoke.helper.BundleBuilder;
import com.free.app.ikaraoke.helper.LocalTopTrackHelper;
import com.free.app.ikaraoke.helper.UIConfig;
import com.free.app.ikaraoke.helper.ads.AdManager;
import com.free.app.ikaraoke.helper.database.DBHelper;
import com.free.app.ikaraoke.helper.database.model.DBVideo;
import com.free.app.ikaraoke.helper.database.model.RecordedFile;
import com.free.app.ikaraoke.helper.iab.IABHelper;
import com.free.app.ikaraoke.screen.activities.LocalTopTracksActivity;
import com.free.app.ikaraoke.screen.activities.RecordedActivity;
import com.free.app.ikaraoke.screen.activities.SearchActivity;
import com.free.app.ikaraoke.ui.app.ad.InternalAd;
import com.free.app.ikaraoke.ui.app.ad.NativeAdView;
import com.free.app.ikaraoke.ui.app.blockitems.BlockItemLayout;

import io.realm.RealmList;
import io.realm.RealmResults;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.view_block_recorded) protected BlockItemLayout mViewBlockRecorded;
    @BindView(R.id.view_block_top_tracks) protected BlockItemLayout mViewBlockTopTracks;
    @BindView(R.id.view_search_box) protected RelativeLayout mViewSearchBox;
    @BindView(R.id.view_internal_ad) protected InternalAd mViewInternalAd;
    @BindView(R.id.view_upgrade_premium) protected ConstraintLayout mViewUpgradePremium;
    @BindView(R.id.view_native_ad) protected NativeAdView mViewNativeAd;

    /**
     * Live Realm query results; its change listener re-runs the recorded block's load listener
     * whenever recorded files are added, removed or changed.
     */
    private RealmResults<RecordedFile> mListRecordedFiles;
    private RealmList<DBVideo> mListFavouritesVideo;

    @Override
    protected void initialVariable() {
        super.initialVariable();

        mListRecordedFiles = DBHelper.getListRecordedFile();
        mListRecordedFiles.load();
        mListRecordedFiles.addChangeListener(recordedFiles -> {
            mViewBlockRecorded.load();
        });

        // Any change to this playlist's video list refreshes the top-tracks block, not the
        // recorded block.
        mListFavouritesVideo = DBHelper.getPlaylistByType(1).getListVideo();
        mListFavouritesVideo.addChangeListener(dbVideos -> mViewBlockTopTracks.refresh());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listeners here stops Realm from calling back into block views that belong
        // to a destroyed view hierarchy.
        mListRecordedFiles.removeAllChangeListeners();
        mListFavouritesVideo.removeAllChangeListeners();
    }

    @Override
    protected void initialViewComponent() {
        // The top-tracks block is a grid with 3dp and 8dp spacing, converted to pixels for the
        // decoration.
        mViewBlockTopTracks.setDivider(
                        new annguyen.loadingrecyclerview.decoration.GridSpacingDecoration(
                                getContext(),
                                (int) com.free.app.ikaraoke.helper.Common.convertDipToPixel(getContext(), 3),
                                (int) com.free.app.ikaraoke.helper.Common.convertDipToPixel(getContext(), 8)
                        )
                )
                .setLayoutManager(new GridAutoFitLayoutManager(getContext(), 2).setColumnWidth(20))
                .setBlockTitle(getString(R.string.text_top_tracks), R.drawable.ic_queue_music_pinky_red_24dp)
                .setNestedScrolling(false)
                .setLoadListener((loadingRecyclerView, listAdapter) -> {
                    // Tracks arrive asynchronously and are appended to the adapter, so a refresh
                    // adds rows after the ones already present.
                    LocalTopTrackHelper.getTopTrackOfWeek(4)
                            .done(topTracks -> {
                                loadingRecyclerView.hideLoading();
                                // The count is taken before adding so the insert notification
                                // covers only the new rows: with 0 existing items and 3 returned
                                // tracks this notifies range (0, 3).
                                int size = listAdapter.getItemCount();
                                for (VideoContent video : topTracks) {
                                    listAdapter.addContent(new GridVideoContent(video));
                                }
                                listAdapter.notifyItemRangeInserted(size, topTracks.size());
                            })
                            .fail(t -> {
                                // On failure the stack trace is only printed and the adapter is
                                // left unchanged.
                                t.printStackTrace();
                            });
                })
                .setOnSeeAllClickListener(view ->
                        startActivity(
                                new Intent(getContext(), LocalTopTracksActivity.class)
                                        .putExtra("args", new BundleBuilder().put("playlistTile", getString(R.string.text_top_tracks)).build())
                        )
                )
                .load();

        mViewBlockRecorded.setLayoutManager(new LinearLayoutManager(getContext()))
                .setDivider(new annguyen.loadingrecyclerview.decoration.ListSpacingDecoration((int) com.free.app.ikaraoke.helper.Common.convertDipToPixel(getContext(), 10)))
                .setBlockTitle(getString(R.string.text_fragment_name_recorded), R.drawable.ic_mic_pinky_red_24dp)
                .setNestedScrolling(false)
                .setOnSeeAllClickListener(v -> startActivity(new Intent(getContext(), RecordedActivity.class)))
                .setSeeAllVisible(false)
                .setLoadListener((loadingRecyclerView, listAdapter) -> {
                    // Clearing first means each reload triggered by the Realm listener rebuilds
                    // the list rather than appending duplicates.
                    listAdapter.clear();
                    loadingRecyclerView.hideLoading();
                    // At most three recordings are previewed: with 5 files, 3 rows are shown; with
                    // 2 files, both are shown.
                    int sizeFiles = mListRecordedFiles.size() > 3 ? 3 : mListRecordedFiles.size();
                    for (int i = 0; i < sizeFiles; i++) {
                        listAdapter.addContent(new RecordedContent(mListRecordedFiles.get(i)));
                    }
                    listAdapter.notifyDataSetChanged();
                    // "See all" appears only when some recordings are hidden; with exactly 3 files
                    // it stays hidden.
                    mViewBlockRecorded.setSeeAllVisible(mListRecordedFiles.size() > 3);
                })
                .load();

        mViewSearchBox.setOnClickListener(view ->
                getContext().startActivity(new Intent(getContext(), SearchActivity.class))
        );

        // Non-purchasers get the native and internal ads, and the native ad is requested only if
        // it has not already loaded. Purchasers have both the internal ad and the upgrade view
        // hidden.
        if (!IABHelper.isPurchase()) {
            if (!mViewNativeAd.isAdLoaded())
                AdManager.loadNativeAdvanceAd(mViewNativeAd.getNativeAd());
            mViewInternalAd.setVisibility(View.VISIBLE);
        } else {
            mViewInternalAd.setVisibility(View.GONE);
            mViewUpgradePremium.setVisibility(View.GONE);
        }

        mViewUpgradePremium.setOnClickListener(view -> {
            // When billing has not been initialised yet, the purchase flow starts only after init
            // completes; otherwise it starts immediately.
            if (IABHelper.getInstance() == null) {
                IABHelper.init(
                        getContext(),
                        UIConfig.getAvailableSubscriptionId("")
                ).done(result -> {
                    IABHelper.getInstance().launchPurchase(getActivity());
                });
            } else {
                IABHelper.getInstance().launchPurchase(getActivity());
            }
        });

        ((TextView) mViewUpgradePremium.findViewById(R.id.view_text_ad_title))
                .setText(R.string.text_get_more_with_premium);
        ((AppCompatButton) mViewUpgradePremium.findViewById(R.id.view_ad_button))
                .setText(R.string.text_go_premium);

        // The inner button forwards its click to the container, so both go through the single
        // purchase handler above.
        mViewUpgradePremium.findViewById(R.id.view_ad_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewUpgradePremium.performClick();
            }
        });
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_home_white_24dp;
    }

    @Override
    public int getTitle() {
        return R.string.text_fragment_name_home;
    }

    @Override
    protected int getViewResourceId() {
        return R.layout.fragment_discover;
    }
}
