/*
 * Draws a loading indicator and keeps its animation in step with the view's state. The
 * BallBeatIndicator controller targets this view and draws with the shared paint. Its animation is
 * built once at the first layout, started only while the view is visible and attached, ended when
 * it is not, and cancelled on detach.
 */
package com.taltevo.android.sdk.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: draws a BallBeatIndicator in the indicator colour and runs its animation
 * while the view is attached and visible.
 */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The constructor gives the controller this view as its target before any draw or layout
     * reaches it.
     */
    private final BaseIndicatorController indicatorController = new BallBeatIndicator();
    private boolean animationInitialized;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        indicatorController.setTarget(this);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicatorController.draw(canvas, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The flag keeps initAnimation to the first layout; later layouts, such as a resize, leave
        // the running animation as it is.
        if (!animationInitialized) {
            animationInitialized = true;
            indicatorController.initAnimation();
            applyAnimationStatus();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyAnimationStatus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        indicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.CANCEL);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyAnimationStatus();
    }

    private void applyAnimationStatus() {
        // Both checks must hold: a view that is visible but detached, or attached but INVISIBLE or
        // GONE, ends the animation.
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            indicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.START);
        } else {
            indicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.END);
        }
    }
}
