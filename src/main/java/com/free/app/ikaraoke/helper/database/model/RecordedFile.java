/*
 * Immutable record of one recorded file: its id and path, plus the title and thumbnail of the
 * video it belongs to. DBHelper builds it from a recorded_file row, and RecordedContent displays
 * it.
 */
package com.free.app.ikaraoke.helper.database.model;

public class RecordedFile {
    private final String mFileId;
    private final String mFilePath;
    private final String mVideoTitle;
    private final String mVideoThumbnail;

    public RecordedFile(String fileId, String filePath, String videoTitle, String videoThumbnail) {
        mFileId = fileId;
        mFilePath = filePath;
        mVideoTitle = videoTitle;
        mVideoThumbnail = videoThumbnail;
    }

    public String getFileId() {
        return mFileId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public String getVideoThumbnail() {
        return mVideoThumbnail;
    }
}
