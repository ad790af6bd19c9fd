/*
 * A horizontal scroll view whose own touch handling can be switched off: with allowIntercept
 * false, onTouchEvent returns false, so the view neither scrolls nor consumes the touch.
 * onInterceptTouchEvent is not overridden, so interception still follows the parent class.
 */
package com.taltevo.android.oa.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollview extends HorizontalScrollView {

    private boolean allowIntercept = true;

    public MyHorizontalScrollview(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!allowIntercept) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setAllowIntercept(boolean allowIntercept) {
        this.allowIntercept = allowIntercept;
    }

    public MyHorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
