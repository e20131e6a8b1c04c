// Stand-in for the LoadingRecyclerView library (not served): spacing between list rows.
package annguyen.loadingrecyclerview.c;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class b_2 extends RecyclerView.ItemDecoration {
    private final int mVSpace;

    public b_2(int vSpacePx) { mVSpace = vSpacePx; }
    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) { outRect.set(0, 0, 0, mVSpace); }
}
