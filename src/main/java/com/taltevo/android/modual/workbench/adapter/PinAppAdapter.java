/*
 * Shows pinned launch-pad apps as cards in a RecyclerView, each with a name, a network icon and an
 * optional count badge. Binding colors each card according to the appearance style set on the
 * adapter. It also places the badge centered on the layout's original left-margin point and
 * shifted up by half its height. A tap forwards the app's router through
 * ModuleDispatchingController, and a long press shows the app name as a toast.
 */
package com.taltevo.android.modual.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.sdk.widget.BadgeDotView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.message.rest.messaging.ModuleBadge;

import java.util.List;

public class PinAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<LaunchPadApp> apps;

    /**
     * 1 selects the light style; any other value, including this default of 2, selects the dark
     * style.
     */
    private int appearanceStyle = 2;

    /**
     * Shared by all holders of this adapter: the first non-zero left margin read from an item's
     * badge layout, taken before bindView rewrites that margin.
     */
    private int cachedLeftMargin = 0; //cache RelativeLayout.LayoutParams.leftMargin

    public PinAppAdapter(Context context, List<LaunchPadApp> apps) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Every holder comes from onCreateViewHolder below, so the cast holds.
        viewHolder.bindView(apps.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_item_workbench_app, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Rebinds every row so that existing cards pick up the new colors.
     */
    public void setAppearanceStyle(int appearanceStyle) {
        this.appearanceStyle = appearanceStyle;
        notifyDataSetChanged();
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        private CardView cardView;
        private NetworkImageView iconView;
        private TextView nameView;
        private BadgeDotView badgeView;
        private FrameLayout badgeLayout;

        /**
         * The same object the badge layout holds, so edits to it change that view's margins once
         * setLayoutParams is called.
         */
        private RelativeLayout.LayoutParams badgeLayoutParams;

        private LaunchPadApp app;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            iconView = (NetworkImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            badgeView = (BadgeDotView) itemView.findViewById(R.id.badge_dot);
            badgeLayout = (FrameLayout) itemView.findViewById(R.id.layout_badge);

            badgeLayoutParams = (RelativeLayout.LayoutParams) badgeLayout.getLayoutParams();

            itemView.setOnClickListener(clickListener);
            itemView.setOnLongClickListener(this);
        }

        public void bindView(LaunchPadApp launchPadApp) {
            app = launchPadApp;
            nameView.setText(app.getName());
            RequestManager.applyPortrait(iconView, R.drawable.uikit_default_icon, app.getIconUrl());
            // Any style other than 1 gives white text on a tinted card with no shadow. Style 1
            // gives dark text on a white card raised by 2 dp.
            if (appearanceStyle != 1) {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.sdk_color_148));
                //清除阴影
                cardView.setCardElevation(0);
            } else {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_black_light));
                cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
                cardView.setCardElevation(DensityUtils.dp2px(context, 2));
            }

            ModuleBadge badge = app.getModuleBadge();
            // A missing badge or a null count is treated as 0, and a count of 0 or less hides the
            // badge.
            int count = 0;
            if (null != badge && null != badge.getCountNum()) {
                count = badge.getCountNum();
            }
            if (null != badge && count > 0) {
                // A null badge type counts as 0, which picks ELLIPSIS mode; any other type picks
                // DEFAULT.
                int badgeType = null == badge.getBadgeType() ? 0 : badge.getBadgeType();
                badgeView.setCount(count);
                if (badgeType == 0) {
                    badgeView.setDotMode(BadgeDotView.DotMode.ELLIPSIS);
                } else {
                    badgeView.setDotMode(BadgeDotView.DotMode.DEFAULT);
                }
                // Measuring here gives the badge's size for the margin math below, before the
                // badge has been laid out.
                badgeView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//在显示前测量

                // The margin is captured once, while it still holds the layout's value. Reading it
                // again after setMargins would add the previous offset to each later badge.
                if (cachedLeftMargin == 0) {
                    cachedLeftMargin = ((RelativeLayout.LayoutParams) badgeLayout.getLayoutParams()).leftMargin;
                }
                // Centers the badge on the cached point. With a cached margin of 40 px and a badge
                // measured at 20 by 16 px, the margins become left 30 and top -8.
                badgeLayoutParams.setMargins(cachedLeftMargin - badgeView.getMeasuredWidth() / 2, -badgeView.getMeasuredHeight() / 2, 0, 0);
                // Copies the left margin into the start margin so the same offset applies when the
                // layout resolves start margins.
                badgeLayoutParams.setMarginStart(badgeLayoutParams.leftMargin);
                badgeLayout.setLayoutParams(badgeLayoutParams);
            } else {
                badgeView.hide();
            }
        }

        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor registers it.
         */
        private MildClickListener clickListener = new MildClickListener() {

            @Override
            public void onMildClick(View view) {
                // app is null until the first bindView, so a click before binding does nothing.
                if (null != app) {
                    ModuleDispatchingController.forward(context, app.getAccessControlType(), app.getRouter());
                }
            }
        };

        @Override
        public boolean onLongClick(View view) {
            if (null != app) {
                ToastManager.show(context, app.getName());
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

}
