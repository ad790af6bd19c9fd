/*
 * Feeds a span-aware grid with launch pad items drawn from navigator_item_default, each cell
 * showing an icon, a name, a delete mark and a badge. getView sets the recycled cell's span from
 * the item's AppDTO width, then reuses or builds the ItemViewHolder kept in the view tag and binds
 * the item to it. setData decides whether deleting is possible, setInEditMode switches it on or
 * off, and both redraw the grid; the delete mark needs both flags. Taps on the container or on the
 * delete mark go to the registered OnNavigatorItemListener as an item click or an item delete.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.launchpad.navigator.SpanVariableGridView;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnNavigatorItemListener;
import com.taltevo.android.sdk.widget.BadgeDotView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.message.rest.messaging.ModuleBadge;

import java.util.List;

/**
 * 导航栏平铺的样式，带删除功能
 */
public class DefaultNavigatorViewAdapter extends BaseAdapter implements SpanVariableGridView.CalculateChildrenPosition {

    private LayoutInflater inflater;
    //是否有删除标志
    private boolean editable = false;
    //当前是否处于编辑状态
    private boolean inEditMode = false;
    /**
     * The caller's list is held as is, not copied; null means an empty grid.
     */
    private List<LaunchPadApp> items;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnNavigatorItemListener listener;

    public DefaultNavigatorViewAdapter(Context context, LayoutInflater inflater) {
        super();
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public LaunchPadApp getItem(int position) {
        // Returns null only when no list has been set; an index outside the list throws as
        // List.get does.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onCalculatePosition(View view, int viewType, int indexInAdapter, int indexInRow) {

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view already carries its holder in the tag, so inflation happens only when
        // the grid offers no view.
        if (view == null) {
            view = inflater.inflate(R.layout.navigator_item_default, parent, false);
        }

        LaunchPadApp launchPadApp = getItem(position);

        // Layout params are rebuilt on every bind because a recycled cell still holds the span of
        // the item it showed before.
        SpanVariableGridView.LayoutParams lp = new SpanVariableGridView.LayoutParams(view.getLayoutParams());
        // Span falls back to 1 when the item, its AppDTO or the width is missing; an item width of
        // 2 gives span 2.
        lp.span = (launchPadApp != null && launchPadApp.getAppDTO() != null && launchPadApp.getAppDTO().getItemWidth() != null) ? launchPadApp.getAppDTO().getItemWidth(): 1;

        view.setLayoutParams(lp);

        ItemViewHolder holder;
        // The holder is created once per inflated view and found again through the tag on later
        // binds.
        if (view.getTag() == null) {
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        holder.bindView(launchPadApp);
        return view;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Recomputes editable from scratch on each call: it ends true if any item has module id
     * -10000, and false for a null or empty list, so an earlier setEditable(true) is dropped.
     */
    public void setData(List<LaunchPadApp> data) {
        this.editable = false;
        if(data != null) {
            for (LaunchPadApp item: data) {
                if(item != null
                        && item.getModuleId() != null
                        && item.getModuleId() == -10000L) {
                    editable = true;
                }
            }
        }
        this.items = data;
        notifyDataSetChanged();
    }

    /**
     * Overrides the value setData worked out, until the next setData call.
     */
    public void setEditable(boolean isEditable) {
        this.editable = isEditable;
        notifyDataSetChanged();
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
        notifyDataSetChanged();
    }

    public void setOnNavigatorItemListener(OnNavigatorItemListener listener) {
        this.listener = listener;
    }

    /**
     * Caches one cell's child views and the item bound to it, so the shared click listener reports
     * the item the recycled cell currently shows.
     */
    private final class ItemViewHolder {
        public View itemView;
        public TextView itemDescription;
        public NetworkImageView itemIcon;
        public RelativeLayout layoutContainer;
        public ImageView ivDelete;
        public LaunchPadApp launchPadApp;
        private BadgeDotView badgeView;

        public MildClickListener onClickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // One listener serves both views; the view id decides between item click and
                // delete.
                if(v.getId() == R.id.layout_container) {
                    if(listener != null) {
                        listener.onItemClicked(itemView, launchPadApp);
                    }
                } else if (v.getId() == R.id.img_deletable) {
                    if(listener != null) {
                        listener.onItemDelete(itemView, launchPadApp);
                    }
                }
            }
        };

        public ItemViewHolder(View view) {
            itemView = view;
            itemDescription = (TextView) view.findViewById(R.id.tv_desc);
            itemIcon = (NetworkImageView) view.findViewById(R.id.img);
            layoutContainer = (RelativeLayout) view.findViewById(R.id.layout_container);
            ivDelete = (ImageView) view.findViewById(R.id.img_deletable);

            if (itemDescription != null) {
                itemDescription.setGravity(Gravity.CENTER);
            }

            layoutContainer.setOnClickListener(onClickListener);
            ivDelete.setOnClickListener(onClickListener);

            // badge
            badgeView = (BadgeDotView) itemIcon.getTag();
            // The badge is stored in the icon's tag and reused when present, so a holder built on
            // the same icon never attaches a second badge.
            if (badgeView == null) {
                badgeView = new BadgeDotView(itemIcon.getContext());
                badgeView.setOffset(5, 7, 5, 0);// default style
                badgeView.setTargetView(itemIcon);
                itemIcon.setTag(badgeView);
            }
        }

        public void bindView(LaunchPadApp launchPadApp) {
            this.launchPadApp = launchPadApp;
            // The background is reset on every bind so a recycled cell shows no leftover color.
            itemView.setBackgroundColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.bg_white));

            RequestManager.applyPortrait(itemIcon, R.drawable.uikit_default_icon, launchPadApp.getIconUrl());
            itemDescription.setText(launchPadApp.getName());
            // The mark shows only when the adapter is editable and in edit mode, and never on the
            // item with module id -10000 itself.
            ivDelete.setVisibility(editable && inEditMode && !(launchPadApp.getModuleId() != null && launchPadApp.getModuleId() == -10000L)? View.VISIBLE: View.GONE);

            // the badge is hidden while the delete mark is shown
            if(ivDelete.getVisibility() != View.GONE && !(launchPadApp.getModuleId() != null && launchPadApp.getModuleId() == -10000L)) {
                badgeView.hide();
            } else {
                ModuleBadge moduleBadge = launchPadApp.getModuleBadge();
                // The count defaults to 0 when the badge or its count is missing.
                int countNum = 0;
                if(moduleBadge != null && moduleBadge.getCountNum() != null){
                    countNum = moduleBadge.getCountNum();
                }

                if (moduleBadge != null) {
                    // A missing badge type counts as 0, the count style.
                    int type = moduleBadge.getBadgeType() == null ? 0 : moduleBadge.getBadgeType();
                    badgeView.setCount(countNum);
                    // Type 0 uses ELLIPSIS mode and widens the offset once the count passes 9:
                    // count 12 gives offset 12, 7, 12, 0, while count 3 gives 7, 7, 7, 0.
                    if (type == 0) {
                        //红点模式
                        //当时数字的时候加两位
                        if(countNum > 9){
                            badgeView.setOffset(12, 7, 12, 0);
                        }else{
                            //红点模式
                            badgeView.setOffset(7, 7, 7 , 0);
                        }
                        badgeView.setDotMode(BadgeDotView.DotMode.ELLIPSIS);

                    } else {
                        // Any nonzero type uses DEFAULT mode with the base offset 5, 7, 5, 0.
                        badgeView.setOffset(5, 7, 5 , 0);
                        // 数字模式
                        badgeView.setDotMode(BadgeDotView.DotMode.DEFAULT);
                    }
                } else {
                    // Hiding here keeps a recycled cell from showing the previous item's badge.
                    badgeView.hide();
                }
            }
        }
    }
}
