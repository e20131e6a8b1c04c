// Stand-in for the LoadingRecyclerView library (not served): a grid that drops columns that don't fit.
package annguyen.loadingrecyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class GridAutoFitLayoutManager extends GridLayoutManager {
    private final int mMaxSpanCount;
    private final float mDensity;
    private int mColumnWidthPx;

    public GridAutoFitLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        mMaxSpanCount = spanCount;
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public GridAutoFitLayoutManager setColumnWidth(int columnWidthDp) { mColumnWidthPx = Math.round(columnWidthDp * mDensity); return this; }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mColumnWidthPx > 0 && getWidth() > 0) {
            setSpanCount(Math.max(1, Math.min(mMaxSpanCount, (getWidth() - getPaddingLeft() - getPaddingRight()) / mColumnWidthPx)));
        }
        super.onLayoutChildren(recycler, state);
    }
}
