/*
 * Stores recorded files, recent search keywords and playlist videos in a SQLite database and hands
 * them out as self-refilling lists. Each getter runs its query once and registers a refill task in
 * mLiveLists. The write methods then call notifyChanged, which reruns every registered task so
 * each list re-reads its rows. init must run before any static method, since all of them go
 * through sInstance.
 */
package com.free.app.ikaraoke.helper.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import annguyen.loadingrecyclerview.BaseContent;

import com.free.app.ikaraoke.content.VideoContent;
import com.free.app.ikaraoke.helper.database.model.DBVideo;
import com.free.app.ikaraoke.helper.database.model.Playlist;
import com.free.app.ikaraoke.helper.database.model.RecordedFile;
import com.free.app.ikaraoke.helper.database.model.SearchKeyword;

import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

// The lists returned are live: every change refills them and fires their listeners.
public class DBHelper extends SQLiteOpenHelper {
    /**
     * The playlist_type value stored for every now-playing row.
     */
    private static final String NOW_PLAYING = "2";
    private static DBHelper sInstance;
    /**
     * One refill task per list handed out; live adds tasks and nothing removes them, so each
     * getter call adds work to every later change.
     */
    private final List<Runnable> mLiveLists = new ArrayList<>();

    /**
     * Turns the cursor's current row into one element of a live list.
     */
    private interface RowReader<E> {
        E read(Cursor cursor);
    }

    private DBHelper(Context context) {
        // Database file ikaraoke.db at schema version 1; the tables below are created on first
        // open.
        super(context, "ikaraoke.db", null, 1);
    }

    public static void init(Context context) {
        // Replaces any earlier instance, and lists registered with the old one no longer receive
        // refills.
        sInstance = new DBHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recorded_file (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_id TEXT, file_path TEXT, video_title TEXT, video_thumbnail TEXT)");
        db.execSQL("CREATE TABLE search_keyword (keyword TEXT PRIMARY KEY, used INTEGER)");
        db.execSQL("CREATE TABLE playlist_video (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_type INTEGER, video_id TEXT, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds a refill task that runs the query, reads every row through reader and passes the rows
     * to the list's change method. It runs the task once so the list is filled before it is
     * returned, then registers it for later refills.
     */
    private static <E, L extends RealmResults<E>> L live(L list, String sql, String[] args, RowReader<E> reader) {
        Runnable refill = () -> {
            List<E> rows = new ArrayList<>();
            try (Cursor cursor = sInstance.getReadableDatabase().rawQuery(sql, args)) {
                while (cursor.moveToNext()) rows.add(reader.read(cursor));
            }
            list.change(rows);
        };
        refill.run();
        sInstance.mLiveLists.add(refill);
        return list;
    }

    private static void notifyChanged() {
        // Iterates over a copy, so a refill that registers another list cannot modify mLiveLists
        // mid-loop.
        for (Runnable refill : new ArrayList<>(sInstance.mLiveLists)) refill.run();
    }

    public static RealmResults<RecordedFile> getListRecordedFile() {
        // Newest recordings come first, since _id grows with each insert.
        return live(new RealmResults<>(), "SELECT file_id, file_path, video_title, video_thumbnail FROM recorded_file ORDER BY _id DESC", null,
                c -> new RecordedFile(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
    }

    public static RealmResults<SearchKeyword> getRecentSearchKeyword() {
        // At most the 10 most recently used keywords, newest first.
        return live(new RealmResults<>(), "SELECT keyword FROM search_keyword ORDER BY used DESC LIMIT 10", null, c -> new SearchKeyword(c.getString(0)));
    }

    // a keyword is stored once; searching it again moves it to the top
    public static void addKeyword(String keyword) {
        // The subquery reads the highest used value before the row is replaced. With values 1, 2
        // and 3, a repeated search gets 4, and so does a new keyword.
        sInstance.getWritableDatabase().execSQL("INSERT OR REPLACE INTO search_keyword VALUES (?, (SELECT IFNULL(MAX(used), 0) + 1 FROM search_keyword))",
                new Object[]{keyword});
        notifyChanged();
    }

    public static Playlist getPlaylistByType(int type) {
        // Rows come in insertion order; the type is passed as text, as rawQuery arguments must be.
        return new Playlist(live(new RealmList<>(), "SELECT video_id FROM playlist_video WHERE playlist_type = ? ORDER BY _id",
                new String[]{String.valueOf(type)}, c -> new DBVideo(c.getString(0))));
    }

    private static void insert(SQLiteDatabase db, VideoContent video) {
        // NULL lets SQLite assign the next _id, which keeps the insertion order the playlist query
        // relies on.
        db.execSQL("INSERT INTO playlist_video VALUES (NULL, ?, ?, ?)", new Object[]{NOW_PLAYING, video.getVideoId(), video.getTitle()});
    }

    public static void addVideoToNowPlaying(VideoContent video) {
        SQLiteDatabase db = sInstance.getWritableDatabase();
        // A video already in now-playing is skipped, and no refill runs.
        if (DatabaseUtils.queryNumEntries(db, "playlist_video", "playlist_type = ? AND video_id = ?", new String[]{NOW_PLAYING, video.getVideoId()}) == 0) {
            insert(db, video);
            notifyChanged();
        }
    }

    public static void replaceNowPlayingList(List<BaseContent> contents) {
        SQLiteDatabase db = sInstance.getWritableDatabase();
        // The delete and the inserts commit only after setTransactionSuccessful; without that
        // call, endTransaction rolls them all back.
        db.beginTransaction();
        db.delete("playlist_video", "playlist_type = ?", new String[]{NOW_PLAYING});
        for (BaseContent content : contents) {
            // Items that are not VideoContent are left out of the new list.
            if (content instanceof VideoContent) insert(db, (VideoContent) content);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Refilling after endTransaction makes the live lists read the committed rows.
        notifyChanged();
    }
}
