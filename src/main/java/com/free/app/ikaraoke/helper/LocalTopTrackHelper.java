/*
 * Fetches the most popular music-category videos for the stored device region and turns them into
 * VideoContent rows. The YouTube promise is rewrapped so callers get a plain list on success and
 * an Exception on failure.
 */
package com.free.app.ikaraoke.helper;

import com.free.app.ikaraoke.content.VideoContent;
import com.free.app.ikaraoke.helper.youtube.YoutubeHelper;
import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class LocalTopTrackHelper {
    private static final String MUSIC_CATEGORY_ID = "10";

    public static Promise<List<VideoContent>, Exception, Void> getTopTrackOfWeek(int count) {
        Deferred<List<VideoContent>, Exception, Void> deferred = new DeferredObject<>();
        // An empty stored region reaches the request as null. Throwables that are not Exceptions
        // get wrapped, because this promise's failure type is Exception.
        YoutubeHelper.getMostPopularVideos(PreferencesHelper.getSetting(Constants.KEY_DEVICE_LOCATION, ""), MUSIC_CATEGORY_ID, count)
                .done(response -> {
                    // Builds one VideoContent per returned item, in chart order.
                    List<VideoContent> videos = new ArrayList<>();
                    for (Video video : response.getItems()) videos.add(new VideoContent(video));
                    deferred.resolve(videos);
                })
                .fail(error -> deferred.reject(error instanceof Exception ? (Exception) error : new Exception(error)));
        return deferred.promise();
    }
}
