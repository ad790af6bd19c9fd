/*
 * Feeds a span-aware grid with launch pad items using the same navigator_item_default cell, but
 * without deleting: the delete mark is hidden when a holder is built and nothing here shows it
 * again. getView sets the cell's span from the item's AppDTO width, reuses or creates the
 * ItemViewHolder stored in the view tag, then binds the item. Background color, text color and
 * text truncation are adapter-wide styles read on every bind, and the two color setters redraw at
 * once. Taps on the container reach the OnNavigatorItemListener as item clicks.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class ExpandableNavigatorViewAdapter extends BaseAdapter implements SpanVariableGridView.CalculateChildrenPosition {

    /**
     * Used only to resolve the transparent icon background when a holder is built.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<LaunchPadApp> items;
    private OnNavigatorItemListener listener;
    private int itemBackgroundColor;
    private int textColor;
    /**
     * While null, each TextView keeps its own ellipsize setting.
     */
    private TextUtils.TruncateAt ellipsizeAt;

    public ExpandableNavigatorViewAdapter(Context context, LayoutInflater inflater) {
        super();
        this.context = context;
        this.inflater = inflater;

        // Default colors are resolved here from the application context, so they apply before any
        // setter is called.
        this.itemBackgroundColor = ContextCompat.getColor(ModuleApplication.getContext(), R.color.bg_white);
        this.textColor = ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_black_light);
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
        if (view == null) {
            view = inflater.inflate(R.layout.navigator_item_default, parent, false);
        }

        LaunchPadApp launchPadApp = getItem(position);

        // Rebuilt on every bind because a recycled cell still carries the previous item's span.
        SpanVariableGridView.LayoutParams lp = new SpanVariableGridView.LayoutParams(view.getLayoutParams());
        // Span falls back to 1 when the item, its AppDTO or the width is missing; no lower bound
        // is applied to the width itself.
        lp.span = (launchPadApp != null && launchPadApp.getAppDTO() != null && launchPadApp.getAppDTO().getItemWidth() != null) ? launchPadApp.getAppDTO().getItemWidth(): 1;

        view.setLayoutParams(lp);

        ItemViewHolder holder;
        if (view.getTag() == null) {
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        holder.bindView(launchPadApp);
        return view;
    }

    /**
     * The caller's list is kept itself, without copying.
     */
    public void setData(List<LaunchPadApp> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    public void setItemBackgroundColor(int itemBackgroundColor) {
        this.itemBackgroundColor = itemBackgroundColor;
        notifyDataSetChanged();
    }

    public void setOnNavigatorItemListener(OnNavigatorItemListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataSetChanged();
    }

    /**
     * No redraw happens here; the value reaches cells as they are next bound, and setting null
     * later leaves views already bound as they are.
     */
    public void setTextTruncateAt(TextUtils.TruncateAt ellipsizeAt) {
        this.ellipsizeAt = ellipsizeAt;
    }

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
            // A transparent icon background means the icon adds no color of its own behind the
            // image.
            itemIcon.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

            layoutContainer = (RelativeLayout) view.findViewById(R.id.layout_container);
            ivDelete = (ImageView) view.findViewById(R.id.img_deletable);
            // Hidden once per holder; nothing in this adapter makes it visible.
            ivDelete.setVisibility(View.GONE);

            // badge
            badgeView = (BadgeDotView) itemIcon.getTag();
            // The badge lives in the icon's tag and is reused when present, so no second badge is
            // attached to the same icon.
            if (badgeView == null) {
                badgeView = new BadgeDotView(itemIcon.getContext());
                badgeView.setOffset(5, 7, 5, 0);// default style
                badgeView.setTargetView(itemIcon);
                itemIcon.setTag(badgeView);
            }

            if (itemDescription != null) {
                itemDescription.setGravity(Gravity.CENTER);
            }
            layoutContainer.setOnClickListener(onClickListener);
            ivDelete.setOnClickListener(onClickListener);
        }

        public void bindView(LaunchPadApp launchPadApp) {
            // A null item clears the icon and text and returns early; the badge, background and
            // text color stay as the recycled cell had them.
            if (launchPadApp == null) {
                this.launchPadApp = null;
                RequestManager.applyPortrait(itemIcon, R.drawable.uikit_default_icon, "");
                itemDescription.setText("");
                return;
            }

            this.launchPadApp = launchPadApp;
            // A resource id of 0 falls back to uikit_default_icon, which is passed to
            // RequestManager together with the icon URL.
            RequestManager.applyPortrait(itemIcon, launchPadApp.getIconResId() == 0 ? R.drawable.uikit_default_icon : launchPadApp.getIconResId(), launchPadApp.getIconUrl());

            // Styles are applied on every bind so that setter changes reach recycled cells too.
            itemView.setBackgroundColor(itemBackgroundColor);
            itemDescription.setTextColor(textColor);
            if (ellipsizeAt != null) {
                itemDescription.setEllipsize(ellipsizeAt);
            }

            itemDescription.setText(launchPadApp.getName());

            ModuleBadge moduleBadge = launchPadApp.getModuleBadge();
            int countNum = 0;
            // The count defaults to 0 when the badge or its count is missing.
            if (moduleBadge != null && moduleBadge.getCountNum() != null) {
                countNum = moduleBadge.getCountNum();
            }

            //设置 badge
            if (moduleBadge != null) {
                // A missing badge type counts as 0, the count style.
                int type = moduleBadge.getBadgeType() == null ? 0 : moduleBadge.getBadgeType();
                badgeView.setCount(countNum);
                // Type 0 uses ELLIPSIS mode, with a wider offset once the count passes 9: count 12
                // gives 12, 7, 12, 0, and count 3 gives 7, 7, 7, 0.
                if (type == 0) {
                    //红点模式
                    //当时数字的时候加两位
                    if (countNum > 9) {
                        badgeView.setOffset(12, 7, 12, 0);
                    } else {
                        //红点模式
                        badgeView.setOffset(7, 7, 7, 0);
                    }
                    badgeView.setDotMode(BadgeDotView.DotMode.ELLIPSIS);

                } else {
                    // Any nonzero type uses DEFAULT mode with the base offset.
                    badgeView.setOffset(5, 7, 5, 0);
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
