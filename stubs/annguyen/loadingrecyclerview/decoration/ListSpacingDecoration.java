// Stand-in for the LoadingRecyclerView library (not served): spacing between list rows.
package annguyen.loadingrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int mVSpace;

    public ListSpacingDecoration(int vSpacePx) { mVSpace = vSpacePx; }
    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) { outRect.set(0, 0, 0, mVSpace); }
}
