// Stand-in for the LoadingRecyclerView library (not served): the adapter over a list of BaseContent.
package annguyen.loadingrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import annguyen.loadingrecyclerview.BaseContent;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<BaseContent> mContents = new ArrayList<>();
    private boolean mShowNoItemLayout;
    private int mNoItemLayoutId;

    public void addContent(BaseContent content) { mContents.add(content); }
    public void clear() { mContents.clear(); }
    public BaseContent getContent(int position) { return mContents.get(position); }
    public List<BaseContent> getListContent() { return mContents; }
    public void setShowNoItemLayout(boolean show) { mShowNoItemLayout = show; }
    public void setNoItemLayoutId(int layoutId) { mNoItemLayoutId = layoutId; }
    private boolean isShowingNoItem() { return mContents.isEmpty() && mShowNoItemLayout; }
    @Override public int getItemCount() { return isShowingNoItem() ? 1 : mContents.size(); }
    @Override public int getItemViewType(int position) { return isShowingNoItem() ? mNoItemLayoutId : mContents.get(position).getLayoutId(); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isShowingNoItem()) mContents.get(position).bindView(holder.itemView);
    }
}
