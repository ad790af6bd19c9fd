/*
 * Lets mostly horizontal drags pass to child views instead of starting a pull-to-refresh. A move
 * is not intercepted when its horizontal distance from the down point exceeds both half its
 * vertical distance and the slop.
 */
package com.taltevo.android.vendor.module.aclink.main.old.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class NewSwipeRefreshLayout extends SwipeRefreshLayout {

    private int touchSlop = 0;// viewpager左右滑动灵敏度

    private int downX;
    private int downY;

    public NewSwipeRefreshLayout(Context context) {
        super(context);
    }

    public NewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The down point is kept across events so that each later move is measured
                    // from it.
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 获取当前手指位置
                    float moveX = ev.getX();
                    float moveY = ev.getY();
                    int diffX = (int) Math.abs(moveX - downX);
                    int diffY = (int) Math.abs(moveY - downY);
                    // Example: a down at (100, 100) and a move to (130, 140) give diffX 30 and
                    // diffY 40. Since 30 > 20 and 30 > 0, the gesture is left to the child.
                    if (diffX > diffY / 2 && diffX > touchSlop) {
                        return false;
                    }
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
