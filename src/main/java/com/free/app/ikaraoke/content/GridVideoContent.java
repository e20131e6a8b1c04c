/*
 * Shows a copied VideoContent in the grid item layout, reusing the inherited binding and click
 * handling.
 */
package com.free.app.ikaraoke.content;

import com.free.app.ikaraoke.R;

public class GridVideoContent extends VideoContent {
    public GridVideoContent(VideoContent video) {
        super(video);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_grid_video;
    }
}
