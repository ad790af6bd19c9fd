package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/** Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no registry serves. */
public interface RefreshInternal extends OnStateChangedListener {

    /** The view the layout places above (header) or below (footer) its content. */
    @NonNull
    View getView();

    /** While dragged or animated: offset is how far the content is moved, height the view's own height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** The refresh or load has started. */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh or load has finished; returns how long (ms) to keep showing before closing. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
