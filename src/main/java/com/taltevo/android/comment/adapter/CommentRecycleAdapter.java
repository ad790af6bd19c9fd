/*
 * Feeds a list of CommentDTOWrapper items into a RecyclerView, using the single list_item_comment
 * layout for every position. Each new holder receives the click and long-click listeners that are
 * current when it is created. Binding hands the wrapper at that position to CommentViewHolder,
 * whose own controller picks the content view for each row.
 */
package com.taltevo.android.comment.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.comment.OnItemClickListener;
import com.taltevo.android.comment.OnItemLongClickListener;
import com.taltevo.android.comment.entity.CommentDTOWrapper;

import java.util.ArrayList;
import java.util.List;

public class CommentRecycleAdapter extends RecyclerView.Adapter {
    private List<CommentDTOWrapper> data = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public CommentRecycleAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Counts the list last given to setData, or the empty list created at construction.
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // The cast holds because this adapter's onCreateViewHolder always returns a
        // CommentViewHolder.
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        viewHolder.bindData(position, data.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: rows differ by the content view placed inside the holder, not by
        // RecyclerView view types.
        CommentViewHolder viewHolder = CommentViewHolder.createViewHolder(activity, parent, R.layout.list_item_comment);
        viewHolder.setOnItemClickListener(onItemClickListener);
        viewHolder.setOnItemLongClickListener(onItemLongClickListener);
        return viewHolder;
    }

    public void setData(List<CommentDTOWrapper> data) {
        // Keeps the caller's list itself rather than a copy, so later edits to it are what
        // getItemCount and onBindViewHolder read.
        this.data = data;
    }

    /**
     * Listeners must be set before holders are created, because existing holders keep the listener
     * they were given in onCreateViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

}
