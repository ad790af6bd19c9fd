/*
 * A ViewPager that also takes over a touch gesture from its children once the finger has moved far
 * enough sideways, so horizontal drags that start on a child still turn the page.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class GridViewPager extends ViewPager {
    private float lastDownX;

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = super.onInterceptTouchEvent(event);
        float currentX = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownX = currentX;
                break;
            case MotionEvent.ACTION_MOVE:
                // Down at x 100, then a move to 135, gives 35 > 30 pixels, so the gesture is
                // intercepted.
                if (Math.abs(currentX - lastDownX) > 30) {
                    result = true;
                }
                break;
        }
        return result;
    }
}
