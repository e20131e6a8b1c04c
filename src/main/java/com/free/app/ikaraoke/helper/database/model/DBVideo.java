/*
 * Holds the id of one video stored in a playlist.
 */
package com.free.app.ikaraoke.helper.database.model;

public class DBVideo {
    private final String mVideoId;

    public DBVideo(String videoId) {
        mVideoId = videoId;
    }

    public String getVideoId() {
        return mVideoId;
    }
}
