/*
 * Fills the inherited playlist screen with the current top music videos for the device's region.
 */
package com.free.app.ikaraoke.screen.activities;

import com.free.app.ikaraoke.content.VideoContent;
import com.free.app.ikaraoke.helper.LocalTopTrackHelper;

public class LocalTopTracksActivity extends PlaylistContentActivity {
    /**
     * Number of videos requested from the chart in one call.
     */
    private static final int TOP_TRACK_COUNT = 50;

    @Override
    protected void load() {
        mViewListItem.showLoading();
        // On success, the rows are added one by one and the adapter is refreshed once at the end.
        // The first video's thumbnail becomes the playlist image, and an empty result leaves that
        // image unchanged.
        LocalTopTrackHelper.getTopTrackOfWeek(TOP_TRACK_COUNT).done(videos -> {
            mViewListItem.hideLoading();
            for (VideoContent video : videos) mContentAdapter.addContent(video);
            if (!videos.isEmpty()) mViewPlaylistAvatarThumbnail.setImageURI(videos.get(0).getThumbnail());
            setSongsNumber(videos.size());
            mContentAdapter.notifyDataSetChanged();
        });
    }
}
