// Stand-in for the LoadingRecyclerView library (not served): endless scrolling, a page a time.
package annguyen.loadingrecyclerview.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 5;
    private final LinearLayoutManager mLayoutManager;
    private int mPage;
    private int mRequestedCount = -1;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) { mLayoutManager = (LinearLayoutManager) layoutManager; }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = mLayoutManager.getItemCount();
        if (total < mRequestedCount) {
            mPage = 0;
            mRequestedCount = -1;
        }
        if (total > mRequestedCount && mLayoutManager.findLastVisibleItemPosition() + THRESHOLD >= total - 1) {
            mRequestedCount = total;
            onLoadMore(++mPage, total);
        }
    }
}
