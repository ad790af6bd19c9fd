/*
 * NestedScrollView that lets its first child be dragged past the top or bottom edge by re-laying
 * out the child directly, then slides it back on release. onFinishInflate captures the child,
 * onLayout records its resting bounds, and onTouchEvent tracks the last Y and edge flags, shifting
 * the child while a drag is allowed. On up or cancel, animToPosition returns the child to its
 * resting top over 150 ms. maxOffset caps the shift, and the animating flag makes touches be
 * consumed while a rebound runs.
 */
package com.taltevo.android.sdk.widget.dragreboundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.core.widget.NestedScrollView;

import com.taltevo.android.sdk.widget.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.util.Property;

public class DragReboundScrollView extends NestedScrollView {

    /**
     * Resting bounds from the last layout pass; drags are clamped around them and the rebound
     * returns to their top.
     */
    private Rect contentBounds = new Rect();

    private boolean atTop = false, atBottom = false, dragging = false, animating = false;

    private float lastTouchY;

    private View child;

    private ObjectAnimator reboundAnimator;

    /**
     * Set when a pointer goes down or up so the next move re-bases lastTouchY instead of jumping
     * by the distance between fingers.
     */
    private boolean pointerChanged = false;

    /**
     * Integer.MAX_VALUE means no cap; the one-argument constructor never reads attributes, so it
     * keeps this value.
     */
    private int maxOffset = Integer.MAX_VALUE;

    public DragReboundScrollView(Context context) {
        super(context);
    }

    public DragReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Example: child 1000 tall, view 400, scrollY 600 gives 1000 <= 1000, so the end of the
     * content is visible.
     */
    private boolean isAtBottom() {
        return child.getHeight() <= getHeight() + getScrollY();
    }

    /**
     * Moves view vertically from its current top to position by re-laying it out each frame,
     * keeping contentBounds' left and right and its own height. A running rebound is cancelled
     * first; its cancel callback clears animating before the new start sets it again.
     */
    public void animToPosition(final View view, final int position, final long duration) {
        Property<View, Integer> property = new Property<View, Integer>(Integer.class, "layout") {

            @Override
            public Integer get(View target) {
                return view.getLeft();
            }

            @Override
            public void set(View target, Integer integer) {
                target.layout(contentBounds.left, integer, contentBounds.right,
                        integer + target.getHeight());
            }
        };
        if(reboundAnimator != null && reboundAnimator.isRunning()) {
            reboundAnimator.cancel();
        }
        reboundAnimator = ObjectAnimator.ofInt(view, property,
                new int[]{view.getTop(), position});
        reboundAnimator.setInterpolator(new AccelerateInterpolator());
        reboundAnimator.setDuration(duration);
        reboundAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        reboundAnimator.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is dragged; with none, child stays null and touches go straight to
        // the superclass.
        if(getChildCount() > 0) {
            child = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(child == null) {
            return;
        }
        contentBounds.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(child == null) {
            return super.onTouchEvent(event);
        }

        switch(event.getAction()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerChanged = true;
                break;
            case MotionEvent.ACTION_DOWN:
                // While a rebound runs, the gesture is consumed and never reaches the superclass.
                if(!animating) {
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                    lastTouchY = event.getY();
                } else {
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerChanged = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releasing after a drag clears the edge flags and slides the child back to its
                // resting top.
                if(dragging) {
                    dragging = false;
                    atTop = false;
                    atBottom = false;
                    if(!animating) {
                        animToPosition(child, contentBounds.top, 150);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(pointerChanged) {
                    pointerChanged = false;
                    lastTouchY = event.getY();
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                    return true;
                }
                if(animating) {
                    return true;
                }
                float y = event.getY();
                // Whole-pixel movement since the last event; a move under one pixel only refreshes
                // the edge flags.
                int offset = (int)(y - lastTouchY);
                lastTouchY = y;
                if(Math.abs(offset) < 1) {
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                    return true;
                }
                // Drag when pulling down at the top, pushing up at the bottom, when the content
                // fits so both flags hold, or while already dragging with the child within
                // maxOffset of rest on the matching side.
                if(atTop && offset > 0 ||
                        atBottom && offset < 0 ||
                        atBottom && atTop ||
                        atBottom && dragging && child.getTop() >= contentBounds.top - maxOffset
                                && child.getTop() <= contentBounds.top ||
                        atTop && dragging && child.getTop() <= contentBounds.top + maxOffset
                                && child.getTop() >= contentBounds.top
                        ) {
                    dragging = true;
                    // Full speed when moving back toward the resting position, half speed otherwise
                    offset *= ((atBottom && dragging && child.getTop() >= contentBounds.top
                            - maxOffset && child.getTop() <= contentBounds.top && offset > 0)
                            || (atTop && dragging &&
                            child.getTop() <= contentBounds.top + maxOffset &&
                            child.getTop() >= contentBounds.top && offset < 0)) ? 1 : 0.5f;
                    // Top and bottom are clamped separately to within maxOffset of the resting
                    // bounds; the long casts keep the sums from overflowing when maxOffset is
                    // Integer.MAX_VALUE. Example: rest top 0, maxOffset 100, top 95, raw move +20
                    // halved to 10 gives min(100, max(105, -100)) = 100.
                    child.layout(child.getLeft(),
                            (int) Math.min((long) contentBounds.top + maxOffset,
                                    Math.max(child.getTop() + offset,
                                            (long) contentBounds.top - maxOffset)),
                            child.getRight(),
                            (int) Math.min((long) contentBounds.bottom + maxOffset,
                                    Math.max(child.getBottom() + offset,
                                            (long) contentBounds.bottom - maxOffset)));
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                    return true;
                }
                // Otherwise the move is plain scrolling and goes to the superclass.
                dragging = false;
                atTop = isAtTop();
                atBottom = isAtBottom();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.DragReboundScrollView);
        int maxOffsetID = ta.getResourceId(R.styleable.DragReboundScrollView_maxOffset, 0);
        // A resource reference is resolved through getDimension; otherwise the attribute is read
        // as a pixel offset, defaulting to Integer.MAX_VALUE when absent.
        maxOffset = maxOffsetID > 0 ? (int) getContext().getResources()
                .getDimension(maxOffsetID) : ta.getDimensionPixelOffset(R.styleable.DragReboundScrollView_maxOffset, Integer.MAX_VALUE);
        ta.recycle();
    }


    private boolean isAtTop() {
        // True when unscrolled or when the child is shorter than the view height plus scroll; a
        // 300-pixel child in a 400-pixel view makes this and isAtBottom both true, allowing a drag
        // either way.
        return getScrollY() == 0 || child.getHeight() < getHeight() + getScrollY();
    }
}
