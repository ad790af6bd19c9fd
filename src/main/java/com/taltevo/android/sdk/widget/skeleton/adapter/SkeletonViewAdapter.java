/*
 * Builds the skeleton that stands in for a whole content view and hands it to a ViewReplacer to
 * swap in. The skeleton is the configured layout inflated against the content view's parent,
 * optionally wrapped in a ShimmerLayout carrying the color, angle and duration. Its
 * FadeAnimationView instances then get their fade started or stopped. The setters must run before
 * replace(), which is how SkeletonLoadingView uses it. restore() only stops the shimmer, and
 * removing the skeleton is left to ViewReplacer.restore().
 */
package com.taltevo.android.sdk.widget.skeleton.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.IntRange;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.skeleton.FadeAnimationView;
import com.taltevo.android.sdk.widget.skeleton.ShimmerLayout;
import com.taltevo.android.sdk.widget.skeleton.ViewReplacer;

import java.util.List;

public class SkeletonViewAdapter {
    private View sourceView;
    private int layoutRes;
    private boolean shimmer;
    private int shimmerAngle;
    private int shimmerColor;
    private int shimmerDuration;
    private boolean fade;
    private int fadeDuration;

    public SkeletonViewAdapter(View sourceView) {
        this.sourceView = sourceView;
    }

    public void replace(ViewReplacer viewReplacer) {

        //构造骨架View
        View replacedView = buildReplacement();

        if (replacedView == null) {
            return;
        }

        List<FadeAnimationView> fadeAnimationViews = FadeAnimationView.getAllFadeAnimationViews(replacedView);

        //fade如果是打开，则深度遍历所有的子FadeAnimationView，开启动画
        for (FadeAnimationView animationView : fadeAnimationViews) {

            //如果fade是打开的
            if (fade) {
                animationView.setAnimationDuration(fadeDuration);
                animationView.startFadeAnimation();
            } else {
                animationView.stopFadeAnimation();
            }
        }

        //用构造好的骨架View替换源View
        viewReplacer.replace(replacedView);
    }

    /**
     * 關閉動畫
     * @param viewReplacer
     */
    public void restore(ViewReplacer viewReplacer) {
        //如果是骨架布局设置 shimmerAnimation false
        if (viewReplacer.getTargetView() instanceof ShimmerLayout) {
            // Only a shimmer skeleton has an animation to stop; with no target or a plain skeleton
            // nothing happens.
            ShimmerLayout shimmerLayout = (ShimmerLayout) viewReplacer.getTargetView();
            shimmerLayout.stopShimmerAnimation();
        }
    }

    public void setFade(boolean fade) {
        this.fade = fade;
    }

    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    /** 设置骨架布局 */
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

    /** 是否开启闪光特效 */
    public void shimmer(boolean shimmer) {
        this.shimmer = shimmer;
    }

    private ShimmerLayout createShimmerLayout(final ViewGroup viewGroup) {

        // Inflated against the parent without attaching, to get layout params for that parent
        // type; ViewReplacer later adds it with the source's params instead.
        ShimmerLayout shimmerLayout = (ShimmerLayout) LayoutInflater.from(sourceView.getContext()).inflate(R.layout.layout_shimmer, viewGroup, false);
        shimmerLayout.setShimmerColor(shimmerColor);
        shimmerLayout.setShimmerAngle(shimmerAngle);
        shimmerLayout.setShimmerAnimationDuration(shimmerDuration);

        // The skeleton layout is inflated with the ShimmerLayout as root for its params, then
        // added as its only child here.
        View view = LayoutInflater.from(sourceView.getContext()).inflate(layoutRes, shimmerLayout, false);
        shimmerLayout.addView(view);

        //添加监听器用于开启动画
        shimmerLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shimmerLayout.startShimmerAnimation();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The animation stops whenever the skeleton leaves the window and starts again on
                // reattach, for example when the page is detached and shown again.
                shimmerLayout.stopShimmerAnimation();
            }
        });

        //开启动画
        shimmerLayout.startShimmerAnimation();

        return shimmerLayout;
    }

    private View buildReplacement() {
        ViewParent parent = sourceView.getParent();
        if (parent == null) {
            // The content view must already sit in a ViewGroup; calling loading() on a detached
            // content view ends with this exception.
            throw new NullPointerException("the source view have not attach to any view");
        }

        ViewGroup viewGroup = (ViewGroup) parent;

        View view;
        if (shimmer) {
            view = createShimmerLayout(viewGroup);
        } else {
            // Without shimmer the inflated skeleton layout itself is the replacement.
            view = LayoutInflater.from(sourceView.getContext()).inflate(layoutRes, viewGroup, false);
        }

        return view;
    }
}
