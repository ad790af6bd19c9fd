/*
 * Extends SwipeRefreshLayout so that the pull gesture depends on a scrollable child set at runtime
 * instead of the layout's own target. It also reports the start and end of a drag to an optional
 * listener. Drag reporting watches the touch events the layout itself handles and keeps a flag, so
 * each drag sends one start and one end.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout whose pull is decided by a scrollable child set later (the launchpads swap
 * their content view), and that tells a listener while the user drags the pull.
 */
public class ZlSwipeRefreshLayout extends SwipeRefreshLayout {
    private View scrollableChild;
    private onDragListener dragListener;
    private boolean dragging;

    public ZlSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ZlSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollableChild(View scrollableChild) {
        this.scrollableChild = scrollableChild;
    }

    public void setOnDragListener(onDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollableChild != null) {
            // -1 asks whether the child can still scroll towards its top; while it can, the pull
            // to refresh does not start.
            return scrollableChild.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (dragListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A drag starts on the first move the superclass consumes while the layout is
                    // enabled; later moves don't repeat onDrag(true).
                    if (!dragging && handled && isEnabled()) {
                        dragging = true;
                        dragListener.onDrag(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        dragging = false;
                        dragListener.onDrag(false);
                    }
                    break;
                // A cancelled drag reports onCancel instead of onDrag(false).
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        dragListener.onCancel();
                    }
                    break;
            }
        }
        return handled;
    }

    public interface onDragListener {
        void onCancel();

        void onDrag(boolean draging);
    }
}
