/*
 * Binds a nullable list of relocation request items to RecyclerView rows, each showing the
 * attachment image of its item. On every bind the adapter hands the ViewHolder its item, its
 * position and the current click listener. A click on the logo then reports that item and position
 * to the listener. setList replaces the list and refreshes all rows.
 */
package com.taltevo.android.vendor.modual.workflow.independent.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.base.OAMildClickListener;
import com.taltevo.android.sdk.widget.imageview.RoundedNetworkImageView;
import com.taltevo.rest.relocation.AttachmentDescriptor;
import com.taltevo.rest.relocation.RelocationRequestItemDTO;

import java.util.List;

public class RelocationAdapter extends RecyclerView.Adapter {

    private @Nullable
    List<RelocationRequestItemDTO> items;

    private @Nullable
    OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is called only once a non-null list
        // with items has been set.
        return items == null ? 0 : items.size();
    }

    @Nullable
    public List<RelocationRequestItemDTO> getList() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder itemViewHolder = (ViewHolder) holder;
            itemViewHolder.bindData(items.get(position), position);
            // The listener is copied into the holder at bind time, so a listener set later through
            // setOnItemClickListener reaches existing rows only when they are bound again.
            itemViewHolder.setOnItemClickListener(onItemClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_relocation, parent, false);
        return new ViewHolder(view);

    }

    public void setList(@Nullable List<RelocationRequestItemDTO> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedNetworkImageView logoView;

        /**
         * The position as of the last bindData call; the click reports this value, and it is not
         * updated if rows move without a rebind.
         */
        private int position;
        private RelocationRequestItemDTO item;
        @Nullable
        private OnItemClickListener itemClickListener;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = (RoundedNetworkImageView) itemView.findViewById(R.id.logo);
            // Only the logo view is clickable. The listener receives the item and position stored
            // by the latest bind, and nothing happens while no listener is set.
            logoView.setOnClickListener(new OAMildClickListener() {
                @Override
                public void onMildClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, position);
                    }
                }
            });
        }


        public void bindData(RelocationRequestItemDTO item, int position) {
            this.item = item;
            this.position = position;
            AttachmentDescriptor attachment = item.getAttachment();
            // Stays empty when there is no attachment or its content URL is empty; in every case
            // applyPortrait also receives uikit_default_icon.
            String url = "";
            if(attachment != null && !TextUtils.isEmpty(attachment.getContentUrl())){
                url = attachment.getContentUrl();
            }
            RequestManager.applyPortrait(logoView, R.drawable.uikit_default_icon, url);
        }

        public void setOnItemClickListener(@Nullable OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    public interface OnItemClickListener {

        void onItemClick(RelocationRequestItemDTO item, int index);
    }
}
