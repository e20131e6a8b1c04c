// Stand-in for the LoadingRecyclerView library (not served): spacing between grid cells.
package annguyen.loadingrecyclerview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int mHSpace;
    private final int mVSpace;

    /**
     * The context is ignored in this stub, and both spacings are used as the pixel values given.
     */
    public GridSpacingDecoration(Context context, int hSpacePx, int vSpacePx) { mHSpace = hSpacePx; mVSpace = vSpacePx; }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHSpace / 2, 0, mHSpace / 2, mVSpace);
    }
}
