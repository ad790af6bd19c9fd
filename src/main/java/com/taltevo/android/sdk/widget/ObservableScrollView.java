/*
 * Passes ScrollView's scroll and over-scroll callbacks on to one listener each, after the
 * ScrollView's own handling. It also keeps a touch flag set from the events that reach its
 * onTouchEvent. Each setter replaces the previous listener, and null turns that report off.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling and over-scrolling, and tells whether a finger is on
 * it.
 */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    /**
     * atTop: the view is scrolled to its top (scrollY 0).
     */
    public interface OnOverScrolledListener {
        /**
         * clampedY: the requested scroll was stopped at the top or bottom edge.
         */
        void onOverScrolled(boolean atTop, boolean clampedY);
    }

    private OnScrollChangedListener scrollChangedListener;
    private OnOverScrolledListener overScrolledListener;
    /**
     * Set on down or move and cleared on up or cancel; only events that reach this view's
     * onTouchEvent change it.
     */
    private boolean touch;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    public void setOnOverScrolledListener(OnOverScrolledListener listener) {
        this.overScrolledListener = listener;
    }

    /**
     * Whether a finger is down on the view.
     */
    public boolean isTouch() {
        return touch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touch = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touch = false;
                break;
        }
        // The flag is updated before super runs, so it is already current in any scroll callback
        // that super triggers.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(x, y, oldX, oldY);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrolledListener != null) {
            // atTop depends only on scrollY being 0; stopping at the bottom gives false together
            // with a clampedY of true.
            overScrolledListener.onOverScrolled(scrollY == 0, clampedY);
        }
    }
}
