/*
 * Wraps the YouTube Data API and the search-suggestion service behind promises that run on
 * DEFERRED_MANAGER's background threads. Each call builds a fresh client whose root URL is read
 * from preferences, so a changed URL applies from the next request. Only the snippet part is
 * requested, and empty page tokens and region codes are sent as null.
 */
package com.free.app.ikaraoke.helper.youtube;

import android.content.Context;
import android.net.Uri;

import com.free.app.ikaraoke.R;
import com.free.app.ikaraoke.helper.Common;
import com.free.app.ikaraoke.helper.Constants;
import com.free.app.ikaraoke.helper.PreferencesHelper;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.VideoListResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jdeferred.Promise;
import org.json.JSONArray;

public class YoutubeHelper {
    /**
     * Shared list that asks every request for the snippet part only.
     */
    private static final List<String> SNIPPET = Collections.singletonList("snippet");
    /**
     * One HTTP transport reused by every client that youtube() builds.
     */
    private static final NetHttpTransport TRANSPORT = new NetHttpTransport();
    private static String sApiKey;

    public static void init(Context context) {
        String key = context.getString(R.string.youtube_api_key);
        // An empty key resource is stored as null rather than as an empty string.
        sApiKey = "".equals(key) ? null : key;
    }

    private static YouTube youtube() {
        return new YouTube.Builder(TRANSPORT, GsonFactory.getDefaultInstance(), null).setApplicationName("iKaraoke")
                .setRootUrl(PreferencesHelper.getSetting(Constants.KEY_YOUTUBE_API_URL, YouTube.DEFAULT_ROOT_URL)).build();
    }

    /**
     * An empty string means the first page: "" gives null, while a token from a previous response
     * passes through unchanged.
     */
    private static String token(String pageToken) {
        return "".equals(pageToken) ? null : pageToken;
    }

    public static Promise<SearchListResponse, Throwable, Void> getSearchResult(String query, String pageToken) {
        // Video results only, 20 per page; passing a response's page token back in fetches the
        // page it points to.
        return Common.DEFERRED_MANAGER.when(() -> youtube().search().list(SNIPPET).setKey(sApiKey).setQ(query)
                .setType(Collections.singletonList("video")).setMaxResults(20L).setPageToken(token(pageToken)).execute());
    }

    public static Promise<VideoListResponse, Throwable, Void> getVideoByIds(String ids, String pageToken) {
        // ids is comma-separated, so "a,b" becomes two ids.
        return Common.DEFERRED_MANAGER.when(() -> youtube().videos().list(SNIPPET).setKey(sApiKey)
                .setId(Arrays.asList(ids.split(","))).setPageToken(token(pageToken)).execute());
    }

    public static Promise<VideoListResponse, Throwable, Void> getMostPopularVideos(String regionCode, String categoryId, long count) {
        // regionCode must not be null: a stored "vn" is sent as "VN", and an empty code becomes
        // null.
        return Common.DEFERRED_MANAGER.when(() -> youtube().videos().list(SNIPPET).setKey(sApiKey).setChart("mostPopular")
                .setVideoCategoryId(categoryId).setRegionCode(token(regionCode.toUpperCase())).setMaxResults(count).execute());
    }

    public static Promise<ArrayList<String>, Throwable, Void> getSuggestionSearchQuery(String query) {
        return Common.DEFERRED_MANAGER.when(() -> {
            // Adds client=firefox and ds=yt, and URL-encodes the user's query as the q parameter.
            String url = Uri.parse(PreferencesHelper.getSetting(Constants.KEY_SUGGESTION_URL, "https://suggestqueries.google.com/complete/search"))
                    .buildUpon().appendQueryParameter("client", "firefox").appendQueryParameter("ds", "yt").appendQueryParameter("q", query).toString();
            // The reply is a JSON array whose second element holds the suggestion strings; for
            // example, ["abc",["abc song","abc live"]] gives two suggestions. Any other shape
            // rejects the promise.
            JSONArray suggestions = new JSONArray(Common.readUrl(url)).getJSONArray(1);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < suggestions.length(); i++) list.add(suggestions.getString(i));
            return list;
        });
    }
}
