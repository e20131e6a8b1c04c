/*
 * Wraps the live list of videos returned for one playlist type; the list changes in place whenever
 * DBHelper refills it.
 */
package com.free.app.ikaraoke.helper.database.model;

import io.realm.RealmList;

public class Playlist {
    private final RealmList<DBVideo> mListVideo;

    public Playlist(RealmList<DBVideo> listVideo) {
        mListVideo = listVideo;
    }

    public RealmList<DBVideo> getListVideo() {
        return mListVideo;
    }
}
