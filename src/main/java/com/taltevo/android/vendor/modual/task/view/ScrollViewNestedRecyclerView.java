/*
 * Coordinates a NestedScrollView that holds a top view above a RecyclerView. A drag up first
 * scrolls the top view out and then scrolls the list; a drag down on a list at its first item
 * brings the top view back. onMeasure sizes the list to the scroll view's own height, so the list
 * fills the viewport once the top view is gone. onNestedPreScroll compares the cached scrollY with
 * topViewHeight to decide whether the outer view takes the drag. Both nested-scroll hooks stop a
 * downward fling once the outer view is at its top.
 */
package com.taltevo.android.vendor.modual.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;

public class ScrollViewNestedRecyclerView extends NestedScrollView {

    private View topView;
    private RecyclerView recyclerView;

    private int topViewHeight;
    private int scrollY;

    public ScrollViewNestedRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ScrollViewNestedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewNestedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain both children with these ids, because the later callbacks use
        // them without null checks.
        topView = findViewById(R.id.snr_top_view);
        recyclerView = findViewById(R.id.snr_recycler_view);
        if (topView == null || recyclerView == null) {
            throw new IllegalStateException("topView or recyclerView must not null");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //measure两次，每次先把recyclerView的高度设为NestedScrollView的高度，再测量自身
        //1.测量recyclerView
        recyclerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() == 0 ? MeasureSpec.getSize(heightMeasureSpec) : getMeasuredHeight(), MeasureSpec.EXACTLY));
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        //设置layoutParam高度
        layoutParams.height = getMeasuredHeight();
        recyclerView.setLayoutParams(layoutParams);
        // On the very first pass getMeasuredHeight() is still 0, so the list was measured against
        // the spec size and its layout height was set to 0. This call fixes the scroll view's
        // height, and the second pass then copies that height onto the list.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //2.重新测量
        recyclerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() == 0 ? MeasureSpec.getSize(heightMeasureSpec) : getMeasuredHeight(), MeasureSpec.EXACTLY));
        ViewGroup.LayoutParams layoutParams1 = recyclerView.getLayoutParams();
        layoutParams1.height = getMeasuredHeight();
        recyclerView.setLayoutParams(layoutParams1);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // Read after the final measure, this is the scroll distance at which the top view has
        // fully left the screen.
        topViewHeight = topView.getMeasuredHeight();
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (target instanceof RecyclerView) {
            if (dy < 0 && type == ViewCompat.TYPE_NON_TOUCH) {
                //当scrollView已经滚到顶部，并且recyclerView继续fling时，直接停止滚动
                if (scrollY == 0) {
                    ((RecyclerView) target).stopNestedScroll(type);
                    return;
                }
            }
            // The list's layout manager must be a LinearLayoutManager or a subclass, or this cast
            // throws.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ((RecyclerView) target).getLayoutManager();
            int firstCompletelyVisiableItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            //下拉时，scrollView已滚动到最顶部且recyclerView第一条完全可见，不消费滚动距离
            if (dy < 0 && scrollY == 0 && firstCompletelyVisiableItemPosition == 0) {
                // Nothing is taken here, so the list keeps the downward drag; the rest goes to the
                // super implementation.
                consumed[0] = dx;
                consumed[1] = 0;
                super.onNestedPreScroll(target, dx, dy, consumed, type);
                return;
            }
            // Example: with topViewHeight 300 and scrollY 120, an upward dy of 50 is consumed
            // whole and moves the outer view to 170 while the list stays still. A dy of -40 with
            // the first item fully visible moves it back to 80. Once scrollY reaches 300, drags go
            // to the super implementation.
            if (scrollY < topViewHeight) {
                //topView未完全滚出时，上滑交给scrollView处理
                if (dy > 0) {
                    consumed[0] = dx;
                    consumed[1] = dy;
                    scrollBy(0, dy);
                } else {
                    //下拉时，recyclerView第一条完全可见，也交给scrollView处理
                    if (firstCompletelyVisiableItemPosition == 0) {
                        consumed[0] = dx;
                        consumed[1] = dy;
                        scrollBy(0, dy);
                    }else {
                        super.onNestedPreScroll(target, dx, dy, consumed, type);
                    }
                }
            } else {
                super.onNestedPreScroll(target, dx, dy, consumed, type);
            }
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        //recyclerView下拉fling时没有消费距离，手动停止recyclerView的惯性滚动
        if (target instanceof RecyclerView) {
            // dyConsumed 0 with a negative dyUnconsumed means the list could not scroll further up
            // during a fling.
            if (dyConsumed == 0 && dyUnconsumed < 0 && type == ViewCompat.TYPE_NON_TOUCH) {
                //当scrollView已经滚到顶部，并且recyclerView继续fling时，直接停止滚动
                if (scrollY == 0) {
                    ((RecyclerView) target).stopNestedScroll(type);
                    return;
                }
            }
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }else {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Cached for the nested-scroll callbacks; 0 means the outer view is at its top.
        this.scrollY = t;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refreshes topViewHeight on a size change as well as in onMeasure.
        topViewHeight = topView.getMeasuredHeight();
    }
}
