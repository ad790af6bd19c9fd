package com.taltevo.android.modual.launchpad.navigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A SpanVariableGridView whose items can be dragged to another place after startDragAndDrop()
 * (called from a long click): the dragged item follows the finger, the listener is told each place
 * it passes and where it is dropped; the adapter does the move.
 */
public class DragAndDropGridView extends SpanVariableGridView {

    private DragAndDropListener dragAndDropListener;
    private ScrollingStrategy scrollingStrategy;
    private int lastX;
    private int lastY;
    private int downX;
    private int downY;
    private int dragPosition = INVALID_POSITION;
    private int currentPosition = INVALID_POSITION;
    private boolean dragging;
    private boolean moved;
    private View dragView;

    public DragAndDropGridView(Context context) {
        super(context);
    }

    public DragAndDropGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragAndDropGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragAndDropListener(DragAndDropListener dragAndDropListener) {
        this.dragAndDropListener = dragAndDropListener;
    }

    public void setScrollingStrategy(ScrollingStrategy scrollingStrategy) {
        this.scrollingStrategy = scrollingStrategy;
    }

    /**
     * Starts dragging the item under the last touch, if the listener allows it.
     */
    public void startDragAndDrop() {
        int position = pointToPosition(lastX, lastY);
        if (position == INVALID_POSITION || dragAndDropListener == null || !dragAndDropListener.isDragAndDropEnabled(position)) {
            if (dragAndDropListener != null) {
                dragAndDropListener.onDragNotTriggered();
            }
            return;
        }
        dragging = true;
        moved = false;
        dragPosition = position;
        currentPosition = position;
        downX = lastX;
        downY = lastY;
        dragView = getChildAt(position);
        dragView.setAlpha(0.6f);
        dragView.bringToFront();
        getParent().requestDisallowInterceptTouchEvent(true);
        dragAndDropListener.onDragItem(position);
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moved = true;
                dragView.setTranslationX(lastX - downX);
                dragView.setTranslationY(lastY - downY);
                int position = pointToPosition(lastX, lastY);
                if (position != INVALID_POSITION && position != currentPosition && dragAndDropListener.isDragAndDropEnabled(position)) {
                    dragAndDropListener.onDraggingItem(currentPosition, position);
                    currentPosition = position;
                }
                if (scrollingStrategy != null) {
                    scrollingStrategy.performScrolling(lastX, lastY, this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    private void stopDrag() {
        dragging = false;
        if (dragView != null) {
            dragView.setAlpha(1f);
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);
        }
        dragView = null;
        if (moved) {
            dragAndDropListener.onDropItem(dragPosition, currentPosition);
        } else {
            dragAndDropListener.onDragNotTriggered();
        }
        dragPosition = INVALID_POSITION;
        currentPosition = INVALID_POSITION;
    }

    /**
     * What the owner of the grid is told about a drag.
     */
    public interface DragAndDropListener {
        boolean isDragAndDropEnabled(int position);

        void onDragItem(int position);

        void onDraggingItem(int oldPosition, int newPosition);

        void onDropItem(int oldPosition, int newPosition);

        void onDragNotTriggered();
    }
}
