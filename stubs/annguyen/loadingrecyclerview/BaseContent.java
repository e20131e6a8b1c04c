// Stand-in for the LoadingRecyclerView library (not served): a list item; its layout is its view type.
package annguyen.loadingrecyclerview;

import android.view.View;

public abstract class BaseContent {
    public abstract int getLayoutId();

    public abstract void bindView(View view);
}
