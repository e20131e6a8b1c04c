/*
 * Extends the shared adapter so that binding a SuggestionContent row also makes the row clickable,
 * reporting that row's keyword to the one registered listener; other content binds exactly as in
 * the parent.
 */
package com.free.app.ikaraoke.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import com.free.app.ikaraoke.content.SuggestionContent;

public class SearchAdapter extends AppContentAdapter {
    private OnSuggestionItemClickListener mListener;

    public interface OnSuggestionItemClickListener {
        void onSuggestionItemClick(String keyword);
    }

    public void setOnSuggestionItemClickListener(OnSuggestionItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The keyword is captured at bind time, but the listener is read at click time, so setting
        // it after binding still works and a null listener makes clicks do nothing.
        if (getContent(position) instanceof SuggestionContent) {
            String keyword = ((SuggestionContent) getContent(position)).getKeyword();
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) mListener.onSuggestionItemClick(keyword);
            });
        }
    }
}
