/*
 * A VideoContent built from raw fields; its layout, binding and click handling are all inherited.
 */
package com.free.app.ikaraoke.content;

public class ListVideoContent extends VideoContent {
    public ListVideoContent(String videoId, String title, String thumbnail, String description) {
        super(videoId, title, thumbnail, description);
    }
}
