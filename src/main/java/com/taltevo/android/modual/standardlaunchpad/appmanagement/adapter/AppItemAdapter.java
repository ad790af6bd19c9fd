/*
 * Adapts a list of apps to a span-aware grid, one single-span cell per app showing its icon, name
 * and a badge. The badge depends on whether the app's item id is in selectedItemIds, a list the
 * owner shares and keeps up to date. The owner sets the manage flag and badge mode and then calls
 * notifyDataSetChanged. Taps on a cell call OnItemClickListener with the app and position last
 * bound to that cell.
 */
package com.taltevo.android.modual.standardlaunchpad.appmanagement.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.launchpad.navigator.SpanVariableGridView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.RoundRectangleImageView;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.launchpadbase.AppDTO;

import java.util.ArrayList;
import java.util.List;

public class AppItemAdapter extends ArrayAdapter<AppDTO> implements SpanVariableGridView.CalculateChildrenPosition {

    private LayoutInflater inflater = null;
    private boolean manageEnabled = false;
    /**
     * Zero means no background is set, because the cell is painted only when this is non-zero.
     */
    private int bgColor = 0;
    private OnItemClickListener onItemClickListener;
    /**
     * Replaced by the list the owner passes in; this class only reads it.
     */
    private List<Long> selectedItemIds = new ArrayList<>();
    private boolean addToLaunchpad = false;

    public AppItemAdapter(Context context, List<AppDTO> objects, List<Long> selectedItemIds) {
        this(context, objects, selectedItemIds, 0);
    }

    public AppItemAdapter(Context context, List<AppDTO> objects, List<Long> selectedItemIds, int bgColor) {
        super(context, R.layout.grid_item_app_management, objects);
        this.inflater = LayoutInflater.from(context);
        this.selectedItemIds = selectedItemIds;
        setBgColor(bgColor);
    }

    /**
     * The holder is cached in the view's tag, so a recycled view reuses its lookups and its click
     * listener.
     */
    public ItemViewHolder getHolder(View view) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        if (holder == null) {
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = null;
        if (convertView == null) {
            contentView = this.inflater.inflate(R.layout.grid_item_app_management, parent, false);
        } else {
            contentView = convertView;
        }

        // Every cell is reset to a span of one, whether the view is new or recycled.
        SpanVariableGridView.LayoutParams layoutParams = new SpanVariableGridView.LayoutParams(contentView.getLayoutParams());
        layoutParams.span = 1;
        contentView.setLayoutParams(layoutParams);

        // With bgColor 0 the cell keeps whatever background the layout or an earlier bind gave it.
        if (this.bgColor != 0) {
            contentView.setBackgroundColor(this.bgColor);
        }

        ItemViewHolder holder = getHolder(contentView);
        holder.bindData(getItem(position), position);
        
        return contentView;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setIsAppAddToLaunchpad(boolean isAppAddToLaunchpad) {
        this.addToLaunchpad = isAppAddToLaunchpad;
    }

    public void setManageEnable(boolean enable) {
        this.manageEnabled = enable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    private class ItemViewHolder {
        public View view;
        public TextView itemDescription;
        public RoundRectangleImageView itemIcon;
        public ImageView imgAddable;
        public RelativeLayout layoutContainer;
        public LinearLayout layoutEdit;
        public AppDTO item;
        public int position;

        ItemViewHolder(View view) {
            this.view = view;
            this.itemDescription = (TextView) view.findViewById(R.id.tv_desc);
            this.itemIcon = (RoundRectangleImageView) view.findViewById(R.id.img);
            itemIcon.setConfig(new NetworkImageView.Config(1));
            layoutContainer = (RelativeLayout) view.findViewById(R.id.layout_container);
            layoutEdit = (LinearLayout) view.findViewById(R.id.layout_edit);
            imgAddable = (ImageView) view.findViewById(R.id.img_addable);

            if (this.itemDescription != null) {
                this.itemDescription.setGravity(Gravity.CENTER);
            }
            // Set once per view; the listener reads item and position at tap time, so it always
            // reports the most recent bind.
            layoutContainer.setOnClickListener(this.clickListener);
        }

        public void bindData(AppDTO data, int position) {
            
            this.item = data;
            this.itemDescription.setText(this.item.getName());
            this.position = position;
            layoutEdit.setVisibility(manageEnabled ? View.VISIBLE : View.GONE);
            RequestManager.applyPortrait(itemIcon, R.drawable.uikit_default_icon, data.getIconUrl());

            // Badge rules: a selected app shows the delete badge in add-to-launchpad mode and the
            // picked badge otherwise; an unselected app shows the add badge.
            if (isSelected(this.item)) {
                if (addToLaunchpad) {
                    imgAddable.setBackgroundResource(R.drawable.launchpad_all_edit_delete_icon);
                } else {
                    imgAddable.setBackgroundResource(R.drawable.launchpad_all_edit_picked);
                }
            } else {
                imgAddable.setBackgroundResource(R.drawable.launchpad_all_edit_add_icon);
            }
        }

        /**
         * Taps are ignored while no OnItemClickListener is set.
         */
        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position, item);
                }
            }
        };

    }

    /**
     * No per-cell position handling is needed, so this callback does nothing.
     */
    @Override
    public void onCalculatePosition(View view, int index, int row, int column) {

    }

    /**
     * Membership is tested by item id in the shared list; a null list, app or id counts as not
     * selected.
     */
    private boolean isSelected(AppDTO appDTO) {
        if (this.selectedItemIds == null || appDTO == null || appDTO.getItemId() == null) {
            return false;
        }
        long itemId = appDTO.getItemId();
        return this.selectedItemIds.contains(itemId);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AppDTO appDTO);
    }


}
