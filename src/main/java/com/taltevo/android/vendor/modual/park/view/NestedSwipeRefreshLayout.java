/*
 * A SwipeRefreshLayout that lets mostly horizontal drags pass to its children instead of starting
 * a refresh. It records the touch-down point on each ACTION_DOWN, and on each ACTION_MOVE it
 * compares the horizontal and vertical distance from that point.
 */
package com.taltevo.android.vendor.modual.park.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class NestedSwipeRefreshLayout extends SwipeRefreshLayout {

    private int downX;
    private int downY;

    public NestedSwipeRefreshLayout(Context context) {
        super(context);
    }

    public NestedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        try {
            // Every other action, and any exception thrown here, falls through to the default
            // SwipeRefreshLayout decision.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distances are measured from the last ACTION_DOWN point and truncated to
                    // whole pixels.
                    int moveX = (int) Math.abs(ev.getX() - downX);
                    int moveY = (int) Math.abs(ev.getY() - downY);

                    // 横向滑动为主时不拦截，交给子控件处理
                    if (moveY > 0 && (moveX > moveY)) {
                        // The threshold is the vertical distance. dx 30 and dy 50 is left to
                        // the default logic, since 30 < 50. With dy 0 the default logic decides.
                        return false;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
