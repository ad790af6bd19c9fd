/*
 * RecyclerView adapter that shows itemCount copies of one placeholder layout. The setters only
 * store fields and notify nothing, so new values reach rows only when rows are next created or
 * bound. onCreateViewHolder wraps the layout in the shimmer container when shimmer is on.
 * onBindViewHolder then configures and starts that container, and starts or stops every
 * FadeAnimationView found in the row.
 */
package com.taltevo.android.sdk.widget.skeleton.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.skeleton.FadeAnimationView;
import com.taltevo.android.sdk.widget.skeleton.ShimmerLayout;

import java.util.List;

/**
 * RecyclerView adapter of itemCount placeholder rows, each the skeleton layout (inside a
 * ShimmerLayout when shimmer is on), as SkeletonListViewAdapter does for a ListView.
 */
public class SkeletonRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int layoutRes;
    private int shimmerDuration;
    private int shimmerAngle;
    private int shimmerColor;
    private boolean shimmer;
    private boolean fade;
    private int fadeDuration;
    /**
     * 0 by default, so the list stays empty until setItemCount is called.
     */
    private int itemCount;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (shimmer) {
            // The shimmer root is inflated with parent for its layout params, then the placeholder
            // layout is attached inside it, so the row is the container with the layout as its
            // child.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shimmer, parent, false);
            LayoutInflater.from(parent.getContext()).inflate(layoutRes, (ViewGroup) view, true);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        }
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; binding works
        // on itemView alone.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Only configured when the inflated root really is a ShimmerLayout; that class clamps the
        // angle to 0 to 30.
        if (shimmer && view instanceof ShimmerLayout) {
            ShimmerLayout shimmerLayout = (ShimmerLayout) view;
            shimmerLayout.setShimmerAnimationDuration(shimmerDuration);
            shimmerLayout.setShimmerAngle(shimmerAngle);
            shimmerLayout.setShimmerColor(shimmerColor);
            // Start is ignored while the row's animation already runs, so a rebound row keeps its
            // sweep; the new duration still reaches the running animator.
            shimmerLayout.startShimmerAnimation();
        }
        // Each bind applies the fade setting to every fade view in the row, so turning fade off
        // stops it on rows as they are bound again.
        List<FadeAnimationView> fadeAnimationViews = FadeAnimationView.getAllFadeAnimationViews(view);
        for (FadeAnimationView animationView : fadeAnimationViews) {
            if (fade) {
                animationView.setAnimationDuration(fadeDuration);
                animationView.startFadeAnimation();
            } else {
                animationView.stopFadeAnimation();
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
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

    public void setShimmerAngle(int shimmerAngle) {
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
