/*
 * Moves the ScrollView's first child with the finger while a drag pushes against an edge the view
 * can no longer scroll past, then animates it back to 0 on release. The tracking flag is set by
 * such a move and decides whether up or cancel is consumed and the spring-back runs.
 */
package com.taltevo.android.sdk.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Gives a ScrollView an overscroll bounce: pulled past its top or bottom, its content follows the
 * finger by half the distance (at most maxAbsTranslation) and springs back when released.
 */
public class BounceTouchListener implements View.OnTouchListener {
    private final ScrollView scrollView;
    private float maxAbsTranslation = Float.MAX_VALUE;
    private float downY;
    private boolean tracking;

    public BounceTouchListener(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setMaxAbsTranslation(float maxAbsTranslation) {
        this.maxAbsTranslation = maxAbsTranslation;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View content = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0) : null;
        if (content == null) {
            // With no child there is nothing to move, so the event is left to the view.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Returning false lets the ScrollView still receive the down event and scroll as
                // usual.
                tracking = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy counts from the down point, including any distance already scrolled in this
                // drag.
                float dy = event.getY() - downY;
                boolean atTop = !scrollView.canScrollVertically(-1);
                boolean atBottom = !scrollView.canScrollVertically(1);
                if ((dy > 0 && atTop) || (dy < 0 && atBottom)) {
                    tracking = true;
                    // Half of dy, clamped both ways: dy 300 with a max of 100 gives 150, clamped
                    // to 100; dy -40 gives -20.
                    float translation = Math.max(-maxAbsTranslation, Math.min(maxAbsTranslation, dy / 2));
                    content.setTranslationY(translation);
                    // Consuming the move stops the ScrollView from also scrolling.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    content.animate().translationY(0).setDuration(200).start();
                    return true;
                }
                break;
        }
        return false;
    }
}
