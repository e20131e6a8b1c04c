/*
 * Wraps a stored RecordedFile as a list row that shows its video title and thumbnail. Tapping the
 * row publishes this object on the recorded-file play channel of ObservableRX. Subscribers on that
 * channel can then read the file id and path through the getters.
 */
package com.free.app.ikaraoke.content;

import android.view.View;
import android.widget.TextView;

import annguyen.loadingrecyclerview.BaseContent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.helper.database.model.RecordedFile;
import com.free.app.ikaraoke.helper.reactive.ObservableRX;

public class RecordedContent extends BaseContent {
    private final RecordedFile mRecordedFile;

    public RecordedContent(RecordedFile recordedFile) {
        mRecordedFile = recordedFile;
    }

    public String getFileId() {
        return mRecordedFile.getFileId();
    }

    public String getFilePath() {
        return mRecordedFile.getFilePath();
    }

    public String getVideoTitle() {
        return mRecordedFile.getVideoTitle();
    }

    public String getVideoThumbnailURI() {
        return mRecordedFile.getVideoThumbnail();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_list_video;
    }

    @Override
    public void bindView(View view) {
        ((TextView) view.findViewById(R.id.view_video_title)).setText(getVideoTitle());
        ((SimpleDraweeView) view.findViewById(R.id.view_video_thumbnail)).setImageURI(getVideoThumbnailURI());
        // The click only publishes an event; playback is left to whatever subscribes to this
        // channel, and nothing happens if no one does.
        view.setOnClickListener(v -> ObservableRX.notify(R.id.observable_on_play_recorded_file, this));
    }
}
