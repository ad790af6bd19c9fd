/*
 * Base class for indicator drawings that render into a host View, which it holds only weakly.
 * Subclasses supply draw and createAnimation, and initAnimation stores the returned animators so
 * that setAnimationStatus can start, end or cancel them all together. Width and height fall back
 * to the host's current size unless they are set explicitly, and postInvalidate passes redraw
 * requests on to the host if it still exists. setTarget has to be called before any size, context
 * or invalidate call, because those read the target field directly.
 */
package com.taltevo.android.sdk.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.taltevo.android.utils.DensityUtils;
import com.nineoldandroids.animation.Animator;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseIndicatorController {
    public enum AnimStatus {
        START, END, CANCEL
    }

    private WeakReference<View> target;
    private List<Animator> animators;
    private int width;
    private int height;

    public float getCircleSpacing() {
        // The gap is 6dp, or 18 raw pixels when the host has been collected and no Context is
        // available.
        return getContext() != null?DensityUtils.dp2px(getContext(), 6):18;
    }

    public void setCircleSpacing(int spacingIntPixel) {

    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void initAnimation() {
        // Subclasses such as the beating-ball one start their animators inside createAnimation, so
        // calling this also sets them running.
        this.animators = this.createAnimation();
    }

    public abstract List<Animator> createAnimation();

    public abstract void draw(Canvas canvas, Paint paint);

    public void setTarget(View target) {
        // A weak reference means this controller does not by itself keep the View and its Context
        // alive.
        this.target = new WeakReference<>(target);
    }

    public Context getContext() {
        View view = this.target.get();
        return view != null?view.getContext():null;
    }

    public int getHeight() {
        // Zero means the height was never set, and the host's measured height is used instead.
        return this.height == 0?this.target.get().getHeight():this.height;
    }

    public WeakReference<View> getTarget() {
        return this.target;
    }

    public int getWidth() {
        return this.width == 0?this.target.get().getWidth():this.width;
    }

    public void postInvalidate() {
        View view = this.target.get();
        if(view != null) {
            view.postInvalidate();
        }

    }

    public void setAnimationStatus(BaseIndicatorController.AnimStatus animStatus) {
        if(this.animators != null) {
            int size = this.animators.size();

            for(int i = 0; i < size; ++i) {
                Animator animator = this.animators.get(i);
                // Checking the running state first means START only starts stopped animators, and
                // END or CANCEL only touch running ones.
                boolean running = animator.isRunning();
                switch(animStatus) {
                    case START:
                        if(!running) {
                            animator.start();
                        }
                        break;
                    case END:
                        if(running) {
                            animator.end();
                        }
                        break;
                    // CANCEL is the last case, so it needs no break.
                    case CANCEL:
                        if(running) {
                            animator.cancel();
                        }
                }
            }

        }
    }
}
