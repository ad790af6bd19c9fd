/*
 * Adapts a list of action-panel items into grid-style cells, each a GirdActionOperationView
 * created in code rather than inflated from a layout. The owner hands in the items, a click
 * listener, a close-dialog callback and a dismiss flag. onBindViewHolder copies the current flag,
 * callback and listener into each recycled holder, and the holder's single click listener reads
 * them when the cell is tapped. With dismissAfterClick on, a tap first asks the callback to close
 * the dialog and then reports the item to the listener.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.sdk.widget.MildClickListener;

import java.util.ArrayList;
import java.util.List;

public class GroupTypeOperationItemAdapter extends RecyclerView.Adapter<GroupTypeOperationItemAdapter.ItemViewHolder> {

    private Context context;
    private OnActionPanelItemClickListener itemClickListener;
    private List<ActionPanelDialog.Item> items = new ArrayList<>();
    private boolean dismissAfterClick;
    private BaseActionPanelLayout.OnCloseDialogCallback closeDialogCallback;
    /**
     * When true, cells get setStaticSize and a WRAP_CONTENT width; when false, each cell stretches
     * to the parent's width.
     */
    private boolean staticSize;

    GroupTypeOperationItemAdapter(Context context) {
        this(context, false);
    }

    GroupTypeOperationItemAdapter(Context context, boolean staticSize) {
        this.context = context;
        this.staticSize = staticSize;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupTypeOperationItemAdapter.ItemViewHolder holder, int position) {
        // Holders are reused across positions, so the flag, callback and listener are rewritten on
        // every bind, and a setter change reaches a cell only at its next bind.
        holder.setDismissAfterClick(dismissAfterClick);
        holder.setCloseDialogCallback(closeDialogCallback);
        holder.bindData(items.get(position), itemClickListener);
    }

    @NonNull
    @Override
    public GroupTypeOperationItemAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GirdActionOperationView layout = new GirdActionOperationView(context);
        ViewGroup.LayoutParams params;
        if (staticSize) {
            layout.setStaticSize();
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layout.setLayoutParams(params);
        return new ItemViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only stored; cells already bound keep the old value until they are rebound, since no notify
     * call follows.
     */
    public void setDismissAfterClick(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
    }

    /**
     * The list is kept by reference and must not be null, because getItemCount calls size on it;
     * notifyDataSetChanged then rebinds every visible cell.
     */
    public void setItems(List<ActionPanelDialog.Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    void setItemClickListener(OnActionPanelItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnCloseDialogCallback(BaseActionPanelLayout.OnCloseDialogCallback callback) {
        closeDialogCallback = callback;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ActionPanelDialog.Item item;
        OnActionPanelItemClickListener itemClickListener;
        boolean dismissAfterClick;
        BaseActionPanelLayout.OnCloseDialogCallback closeDialogCallback;

        /**
         * Made once per holder and attached in the constructor; it reads the holder's fields at
         * click time, so it always acts on the item bound last.
         */
        private MildClickListener clickListener = new MildClickListener() {

            @Override
            public void onMildClick(View v) {
                // Closing comes before the item callback, so the dialog has already been asked to
                // close when the listener runs.
                if (dismissAfterClick && closeDialogCallback != null) {
                    closeDialogCallback.onCloseDialog();
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        };

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(clickListener);
        }

        void bindData(ActionPanelDialog.Item item, OnActionPanelItemClickListener itemClickListener) {
            this.item = item;
            this.itemClickListener = itemClickListener;

            ((GirdActionOperationView)itemView).bindData(item);
        }

        void setDismissAfterClick(boolean dismissAfterClick) {
            this.dismissAfterClick = dismissAfterClick;
        }

        void setCloseDialogCallback(BaseActionPanelLayout.OnCloseDialogCallback callback) {
            closeDialogCallback = callback;
        }
    }
}
