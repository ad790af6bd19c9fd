/*
 * A NestedScrollView that reports scrolling to up to three listeners: raw scroll changes,
 * over-scroll at the top or end, and the start and stop of nested scrolling. It also records
 * whether a finger is down, readable through isTouch.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

public class ObservableNestedScrollView extends NestedScrollView {
    private OnScrollChangedListener scrollChangedListener;
    private OnOverScrolledListener overScrolledListener;
    private OnScrollListener scrollListener;
    /**
     * Scratch buffer shared by every getLocationOnScreen call in onOverScrolled; each call
     * overwrites both entries.
     */
    private int[] location = new int[2];
    private boolean touching;
    private boolean clampedY;
    private boolean atEnd;

    public ObservableNestedScrollView(Context context) {
        super(context);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // touching turns true on down and move and false on up and cancel; the event is then
        // passed to super unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouch() {
        return touching;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // At scroll position 0, clampedY is kept as given, and atEnd is true only when this view's
        // bottom and its first child's bottom on screen both sit at or above the parent's bottom,
        // meaning the content fits. Example: parent at y 0 with height 1000, this at 100 with
        // height 800 and child at 100 with height 600 give bottoms 1000, 900 and 700, so atEnd is
        // true.
        if (0 == scrollY) {
            this.clampedY = clampedY;
            atEnd = false;
            ViewGroup parent = ((ViewGroup) getParent());
            if (null != parent && 0 < getChildCount()) {
                parent.getLocationOnScreen(location);
                int parentBottom = location[1] + parent.getHeight();
                getLocationOnScreen(location);
                int bottom0 = location[1] + getHeight();
                View child = getChildAt(0);
                child.getLocationOnScreen(location);
                int bottom1 = location[1] + child.getHeight();
                if (bottom0 <= parentBottom && bottom1 <= parentBottom) {
                    atEnd = true;
                }
            }
        } else {
            // Away from the top the reported clampedY is always false, and a clamp there counts as
            // reaching the end.
            this.clampedY = false;
            atEnd = clampedY;
        }

        if (null != overScrolledListener) {
            overScrolledListener.onOverScrolled(this.clampedY, atEnd);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (null != scrollChangedListener) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnOverScrolledListener {
        void onOverScrolled(boolean clampedY, boolean atEnd);
    }

    public void setOnOverScrolledListener(OnOverScrolledListener listener) {
        this.overScrolledListener = listener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Two overloads share this name and differ only by listener type; a bare null argument matches
     * both and won't compile without a cast.
     */
    public void setOnScrollListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    public interface OnScrollListener {
        void onStartScroll();
        void onStopScroll();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // The listener is told before super starts the nested scroll, and likewise before super
        // stops it below.
        if (null != scrollListener) {
            scrollListener.onStartScroll();
        }
        return super.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        if (null != scrollListener) {
            scrollListener.onStopScroll();
        }
        super.stopNestedScroll();
    }
}
