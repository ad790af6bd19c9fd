/*
 * Feeds a ListView itemCount rows that all show the same skeleton layout, optionally wrapped in a
 * ShimmerLayout, with getItem and getItemId both returning the position. SkeletonLoadingView
 * passes in every setting through the setters before attaching the adapter, and getView reads them
 * each time a row is bound.
 */
package com.taltevo.android.sdk.widget.skeleton.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.IntRange;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.skeleton.FadeAnimationView;
import com.taltevo.android.sdk.widget.skeleton.ShimmerLayout;

import java.util.List;

/**
 *
 * 填充listView 各项数据的适配器
 */
public class SkeletonListViewAdapter extends BaseAdapter {

    private int layoutRes;
    private int shimmerDuration;
    private int shimmerAngle;
    private int shimmerColor;
    private boolean shimmer;
    private boolean fade;
    private int fadeDuration;
    /**
     * Row count reported by getCount; 0 gives an empty list.
     */
    private int itemCount;

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 显示骨架动画
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A new row is built only when the ListView has none to recycle.
        if (view == null) {

            if (shimmer) {
                // The root of this layout must be a ShimmerLayout, as the cast below relies on it;
                // the skeleton layout is attached inside it.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shimmer, parent, false);
                ViewGroup group = (ViewGroup) view;
                LayoutInflater.from(parent.getContext()).inflate(layoutRes, group, true);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            }
        }

        if (shimmer) {
            // Recycled rows were built by this adapter, so with shimmer on their root is that
            // ShimmerLayout; its animation is configured and started again on each bind.
            ShimmerLayout shimmerLayout = (ShimmerLayout) view;
            shimmerLayout.setShimmerAnimationDuration(shimmerDuration);
            shimmerLayout.setShimmerAngle(shimmerAngle);
            shimmerLayout.setShimmerColor(shimmerColor);
            shimmerLayout.startShimmerAnimation();
        }

        List<FadeAnimationView> fadeAnimationViews = FadeAnimationView.getAllFadeAnimationViews(view);

        // Fade is applied on every bind, so a recycled row restarts or stops its fade to match the
        // current flag.
        for (FadeAnimationView animationView : fadeAnimationViews) {
            //如果fade是打开的
            if (fade) {
                animationView.setAnimationDuration(fadeDuration);
                animationView.startFadeAnimation();
            } else {
                animationView.stopFadeAnimation();
            }
        }
        return view;
    }

    public void setFade(boolean fade) {
        this.fade = fade;
    }

    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setLayoutReference(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * 提供 [0,30] 之间的参数
     */
    public void setShimmerAngle(@IntRange(from = 0, to = 30) int shimmerAngle) {
        this.shimmerAngle = shimmerAngle;
    }

    public void setShimmerColor(int shimmerColor) {
        this.shimmerColor = shimmerColor;
    }

    public void setShimmerDuration(int shimmerDuration) {
        this.shimmerDuration = shimmerDuration;
    }

    public void shimmer(boolean shimmer) {
        this.shimmer = shimmer;
    }
}
