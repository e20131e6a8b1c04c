/*
 * Holds one YouTube video's id, title, medium thumbnail URL and description, and binds them into a
 * list row. It can be built from raw strings, from an API Video, or copied from another
 * VideoContent so that a subclass can change the layout. Tapping the row first adds the video to
 * the now-playing playlist through DBHelper, then publishes it on the play-video channel.
 */
package com.free.app.ikaraoke.content;

import android.view.View;
import android.widget.TextView;

import annguyen.loadingrecyclerview.BaseContent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.helper.database.DBHelper;
import com.free.app.ikaraoke.helper.reactive.ObservableRX;
import com.google.api.services.youtube.model.Video;

public class VideoContent extends BaseContent {
    private final String mVideoId;
    private final String mTitle;
    private final String mThumbnail;
    private final String mDescription;

    public VideoContent(String videoId, String title, String thumbnail, String description) {
        mVideoId = videoId;
        mTitle = title;
        mThumbnail = thumbnail;
        mDescription = description;
    }

    public VideoContent(Video video) {
        // Takes the medium-size thumbnail; if the snippet, thumbnails or medium entry is missing
        // from the response, this throws a NullPointerException.
        this(video.getId(), video.getSnippet().getTitle(), video.getSnippet().getThumbnails().getMedium().getUrl(), video.getSnippet().getDescription());
    }

    public VideoContent(VideoContent video) {
        // Reads the private fields directly, so the copy also keeps the description, which has no
        // getter.
        this(video.mVideoId, video.mTitle, video.mThumbnail, video.mDescription);
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_list_video;
    }

    @Override
    public void bindView(View view) {
        ((TextView) view.findViewById(R.id.view_video_title)).setText(mTitle);
        ((SimpleDraweeView) view.findViewById(R.id.view_video_thumbnail)).setImageURI(mThumbnail);
        view.setOnClickListener(v -> {
            // The database write and the list refill run synchronously before the event is
            // published, so subscribers already see the video in the now-playing list.
            DBHelper.addVideoToNowPlaying(this);
            ObservableRX.notify(R.id.observable_on_play_video, this);
        });
    }
}
