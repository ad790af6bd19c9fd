/*
 * Feeds the list-style action panel's RecyclerView: each row is inflated from
 * item_action_panel_list_item and shows an optional icon, an operation label and a description
 * taken from one item. The owning layout supplies the items, click listener, close-dialog callback
 * and dismiss flag; onBindViewHolder copies them into the reused holder, whose click listener
 * closes the dialog first when asked and then reports the item. At most eight rows are shown,
 * whatever the list length.
 */
package com.taltevo.android.sdk.widget.panel.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class ListTypeOperationAdapter extends RecyclerView.Adapter<SimpleRcvViewHolder> {

    private Context context;
    private List<ActionPanelDialog.Item> items = new ArrayList<>();
    private boolean dismissAfterClick;
    private OnActionPanelItemClickListener itemClickListener;
    private BaseActionPanelLayout.OnCloseDialogCallback closeDialogCallback;

    public ListTypeOperationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRcvViewHolder holder, int position) {
        ActionPanelDialog.Item item = items.get(position);
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        // Binding runs on every reuse, so the listener, flag and callback are reset along with the
        // data.
        viewHolder.bindData(item);
        viewHolder.setItemClickListener(itemClickListener);
        viewHolder.setDismissAfterClick(dismissAfterClick);
        viewHolder.setCloseDialogCallback(closeDialogCallback);
    }

    @NonNull
    @Override
    public SimpleRcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_action_panel_list_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // Caps the row count at eight: with ten items only positions 0 to 7 are bound and the last
        // two never show; with three items all three do.
        return Math.min(items.size(), 8);
    }

    /**
     * Kept by reference and must not be null, because getItemCount calls size on it.
     */
    public void setListItems(List<ActionPanelDialog.Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * These setters only store values; rows pick them up at their next bind.
     */
    public void setDismissAfterClick(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
    }

    public void setItemClickListener(OnActionPanelItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnCloseDialogCallback(BaseActionPanelLayout.OnCloseDialogCallback callback) {
        closeDialogCallback = callback;
    }

    static class ViewHolder extends SimpleRcvViewHolder {
        NetworkImageView icon;
        TextView operationText;
        TextView operationDescText;
        ActionPanelDialog.Item item;
        OnActionPanelItemClickListener itemClickListener;
        boolean dismissAfterClick;
        BaseActionPanelLayout.OnCloseDialogCallback closeDialogCallback;

        /**
         * Created once per holder and attached in the constructor; it reads the fields at click
         * time, so it acts on whatever was bound last.
         */
        private MildClickListener clickListener = new MildClickListener() {

            @Override
            public void onMildClick(View v) {
                if (dismissAfterClick && closeDialogCallback != null) {
                    closeDialogCallback.onCloseDialog();
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        };

        public ViewHolder(View itemView) {
            super(itemView);
            // Child views are looked up once here rather than on each bind.
            icon = (NetworkImageView) getView(R.id.iv_icon);
            operationText = (TextView) getView(R.id.tv_operation);
            operationDescText = (TextView) getView(R.id.tv_operation_desc);

            itemView.setOnClickListener(clickListener);
        }

        void setItemClickListener(OnActionPanelItemClickListener listener) {
            this.itemClickListener = listener;
        }

        void setDismissAfterClick(boolean dismissAfterClick) {
            this.dismissAfterClick = dismissAfterClick;
        }

        void setCloseDialogCallback(BaseActionPanelLayout.OnCloseDialogCallback callback) {
            closeDialogCallback = callback;
        }

        void bindData(ActionPanelDialog.Item item) {
            this.item = item;
            // A null item hides all three child views instead of leaving a recycled row's old
            // content.
            if(item != null) {
                // The icon is hidden only when there is neither a resource id (0 means none) nor a
                // URL; with a URL but id 0, shape_bg_grey_c106 is passed as the resource instead.
                if (item.getIconResId() == 0 && Utils.isNullString(item.getIconUrl())) {
                    icon.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    RequestManager.applyPortrait(icon, item.getIconResId() == 0 ? R.drawable.shape_bg_grey_c106 : item.getIconResId(), item.getIconUrl());
                }

                // Each text view shows only when its string is non-empty; the explicit GONE
                // matters because a recycled row may still hold a previous item's text.
                if (!Utils.isNullString(item.getOperation())) {
                    operationText.setText(item.getOperation());
                    operationText.setVisibility(View.VISIBLE);
                } else {
                    operationText.setVisibility(View.GONE);
                }

                if (!Utils.isNullString(item.getOperationDesc())) {
                    operationDescText.setText(item.getOperationDesc());
                    operationDescText.setVisibility(View.VISIBLE);
                } else {
                    operationDescText.setVisibility(View.GONE);
                }
            } else {
                icon.setVisibility(View.GONE);
                operationText.setVisibility(View.GONE);
                operationDescText.setVisibility(View.GONE);
            }
        }
    }
}
