/*
 * FrameLayout that, while a repeating ValueAnimator runs, paints a moving slanted band of colour
 * over whatever its children drew. startShimmerAnimation creates the animator; each update stores
 * progress from 0 to 1 and invalidates. dispatchDraw reads progress, shimmerColor and shimmerAngle
 * to place a gradient band. stopShimmerAnimation, which also runs on detach, drops the animator,
 * and with no animator dispatchDraw draws the children plainly.
 */
package com.taltevo.android.sdk.widget.skeleton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that sweeps a band of light (shimmerColor, tilted by shimmerAngle degrees) across
 * its children while the shimmer animation runs.
 */
public class ShimmerLayout extends FrameLayout {

    private int shimmerColor = 0x80FFFFFF;
    private int shimmerAngle = 20;
    private int shimmerAnimationDuration = 1500;
    private float progress;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShimmerLayout(Context context) {
        this(context, null);
    }

    public ShimmerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // SRC_ATOP lets the band colour only pixels the children already drew; areas they left
        // transparent stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void setShimmerColor(int shimmerColor) {
        this.shimmerColor = shimmerColor;
        invalidate();
    }

    /**
     * @param shimmerAngle 0 to 30 degrees
     */
    public void setShimmerAngle(int shimmerAngle) {
        // Clamped to 0 to 30, e.g. 45 becomes 30 and -5 becomes 0.
        this.shimmerAngle = Math.max(0, Math.min(30, shimmerAngle));
        invalidate();
    }

    public void setShimmerAnimationDuration(int duration) {
        this.shimmerAnimationDuration = duration;
        if (animator != null) {
            // Also applied to an animator that is already running.
            animator.setDuration(duration);
        }
    }

    public void startShimmerAnimation() {
        // Repeated calls while running do nothing, so binding a row again does not stack
        // animators.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(shimmerAnimationDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmerAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Progress goes back to 0, and the invalidate redraws the children without the band, since
        // animator is now null.
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation when the view leaves the window.
        stopShimmerAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (animator == null || getWidth() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // An offscreen layer, so SRC_ATOP blends only with the children's pixels in this layer and
        // not with what lies beneath the view.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        float bandWidth = getWidth() / 3f;
        // The band moves from just off the left edge to just off the right, e.g. width 300 gives a
        // band of 100 with left at -100 at progress 0, 100 at 0.5 and 300 at 1.
        float left = -bandWidth + (getWidth() + bandWidth) * progress;
        // The gradient ends this far down, which slants the band, e.g. 20° and height 100 give
        // about 36 px; at 0° the band is vertical.
        float tilt = (float) Math.tan(Math.toRadians(shimmerAngle)) * getHeight();
        // The same colour with alpha 0, so the band's edges fade out without darkening toward
        // black.
        int clear = Color.argb(0, Color.red(shimmerColor), Color.green(shimmerColor), Color.blue(shimmerColor));
        // CLAMP repeats the transparent end colours outside the band, so only the band itself
        // tints the children.
        paint.setShader(new LinearGradient(left, 0, left + bandWidth, tilt,
                new int[]{clear, shimmerColor, clear}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        canvas.restoreToCount(save);
    }
}
