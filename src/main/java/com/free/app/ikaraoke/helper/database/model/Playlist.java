package com.free.app.ikaraoke.helper.database.model;

import io.realm.ab;

public class Playlist {
    private final ab<DBVideo> mListVideo;

    public Playlist(ab<DBVideo> listVideo) {
        mListVideo = listVideo;
    }

    public ab<DBVideo> getListVideo() {
        return mListVideo;
    }
}
