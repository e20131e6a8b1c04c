// Stand-in for the LoadingRecyclerView library (not served): a RecyclerView (vertical list at
// first) with a loading indicator over it.
package annguyen.loadingrecyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingRecyclerView extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private final ProgressBar mProgressBar;

    public LoadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAdapter(RecyclerView.Adapter adapter) { mRecyclerView.setAdapter(adapter); }
    public void showLoading() { mProgressBar.setVisibility(VISIBLE); }
    public void hideLoading() { mProgressBar.setVisibility(GONE); }
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) { mRecyclerView.addOnScrollListener(listener); }
    /**
     * The indicator name is ignored in this stub, so the spinner is always the platform's
     * indeterminate ProgressBar, whatever name is passed.
     */
    public void setIndicatorIcon(String name) { }
    public void setIndicatorColor(int color) { mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(color)); }
    public RecyclerView getRecyclerView() { return mRecyclerView; }
    public RecyclerView.LayoutManager getLayoutManager() { return mRecyclerView.getLayoutManager(); }
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) { mRecyclerView.setLayoutManager(layoutManager); }
}
