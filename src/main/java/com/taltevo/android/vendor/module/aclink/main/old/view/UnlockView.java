/*
 * Keeps the thumb position in a single pixel offset, thumbOffset, which onDraw reads to paint the
 * track, the filled slide and the thumb. Moves made from code go through moveThumb, which cancels
 * any running animation and then jumps or animates over 200 ms. Touch moves write the offset
 * directly. The locked flag decides where onSizeChanged places the thumb and whether a drag may
 * start.
 */
package com.taltevo.android.vendor.module.aclink.main.old.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slide-to-open control: a round thumb on a track. Dragging the thumb to the far end unlocks
 * (the listener's onUnlock); letting it go earlier slides it back. setStateUnlock and
 * setStateLock put the thumb at either end without telling the listener; their flag says whether
 * the thumb slides there or jumps. While disabled the thumb does not move.
 */
public class UnlockView extends View {

    public interface OnUnlockListener {
        void onUnlock();

        void onLock();
    }

    /** How far (as a share of the track) the thumb must travel to unlock. */
    private static final float UNLOCK_SHARE = 0.8f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private OnUnlockListener onUnlockListener;
    private boolean locked = true;
    private boolean dragging;
    /**
     * Distance in pixels from the left edge to the thumb's left edge, kept between 0 and
     * maxOffset.
     */
    private float thumbOffset;
    /**
     * Holds the finger's distance from the thumb's left edge, so the thumb does not jump under the
     * finger when dragging starts.
     */
    private float downX;
    private ValueAnimator animator;

    public UnlockView(Context context) {
        this(context, null);
    }

    public UnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#FFEEEEEE"));
        slidePaint.setColor(Color.parseColor("#FF1E6FD9"));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        this.onUnlockListener = listener;
    }

    public void setSlideBackgroundColor(int color) {
        slidePaint.setColor(color);
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setStateUnlock(boolean animate) {
        locked = false;
        moveThumb(maxOffset(), animate);
    }

    public void setStateLock(boolean animate) {
        locked = true;
        moveThumb(0f, animate);
    }

    /**
     * The thumb is a square as wide as the view is tall.
     */
    private float thumbSize() {
        return getHeight();
    }

    /**
     * For a 300 by 60 view this is 240. A view narrower than it is tall gives 0.
     */
    private float maxOffset() {
        return Math.max(0f, getWidth() - thumbSize());
    }

    private void moveThumb(float target, boolean animate) {
        // Stops an earlier animation from writing thumbOffset after the new target is set.
        if (animator != null) {
            animator.cancel();
        }
        // Width 0 means the view is not laid out yet, so the offset is set directly; onSizeChanged
        // later places the thumb from locked anyway.
        if (!animate || getWidth() == 0) {
            thumbOffset = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(thumbOffset, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            thumbOffset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // maxOffset depends on size, so an unlocked thumb is moved to the new far end after a
        // resize.
        thumbOffset = locked ? 0f : maxOffset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives the track and the slide round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        rect.set(0, 0, thumbOffset + thumbSize(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, slidePaint);
        // The white dot is 80% of the thumb's radius and is centred in the thumb square.
        canvas.drawCircle(thumbOffset + radius, radius, radius * 0.8f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only while locked and when the touch is at or left of the thumb's
                // right edge, so a touch on the filled part counts too.
                if (!locked || event.getX() > thumbOffset + thumbSize()) {
                    return false;
                }
                dragging = true;
                downX = event.getX() - thumbOffset;
                // Stops a parent such as a pager from taking over the horizontal moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Clamps the finger-driven offset to the track, e.g. x 400 with downX 20 on a
                    // 240 track gives 240.
                    thumbOffset = Math.max(0f, Math.min(maxOffset(), event.getX() - downX));
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // CANCEL always slides back. UP unlocks only at 80% of the track, e.g. 192 of 240.
                if (event.getAction() == MotionEvent.ACTION_UP && thumbOffset >= maxOffset() * UNLOCK_SHARE) {
                    setStateUnlock(true);
                    if (onUnlockListener != null) {
                        onUnlockListener.onUnlock();
                    }
                } else {
                    setStateLock(true);
                    if (onUnlockListener != null) {
                        onUnlockListener.onLock();
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
