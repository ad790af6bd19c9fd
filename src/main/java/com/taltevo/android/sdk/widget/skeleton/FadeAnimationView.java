/*
 * Frame layout that pulses its own alpha between 0.6 and 1 in an endless loop. Duration and
 * auto-start come from XML attributes, defaulting to 1200 ms and false. With auto-start on, the
 * pulse starts at construction and whenever the view is made visible. It stops whenever the view
 * is hidden or detached, and a start before layout waits for the next pre-draw pass. The animating
 * flag makes repeated starts no-ops, and resetAnimator discards the animator so the next start
 * builds one with the current duration.
 */
package com.taltevo.android.sdk.widget.skeleton;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.taltevo.android.sdk.widget.R;

import java.util.ArrayList;
import java.util.List;

public class FadeAnimationView extends FrameLayout {

    private int animationDuration;
    private boolean autoStart;
    /**
     * Becomes true only once the animator has actually started, not while a start is waiting for
     * the first draw.
     */
    private boolean animating;
    private ValueAnimator fadeAnimator;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public FadeAnimationView(Context context) {
        this(context, null);
    }

    public FadeAnimationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadeAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.FadeAnimationView, 0, 0);

        try {
            animationDuration = typedArray.getInteger(R.styleable.FadeAnimationView_fade_animation_duration, 1200);
            autoStart = typedArray.getBoolean(R.styleable.FadeAnimationView_fade_auto_start, false);

        } finally {
            typedArray.recycle();
        }

        // Visibility declared in XML is already applied by the superclass constructor, so a view
        // declared hidden doesn't start here.
        if (autoStart && getVisibility() == VISIBLE) {
            startFadeAnimation();
        }
    }

    private void resetAnimator() {
        if (fadeAnimator != null) {
            fadeAnimator.end();
            // Listeners are removed so the discarded animator can no longer change this view's
            // alpha.
            fadeAnimator.removeAllUpdateListeners();
        }
        fadeAnimator = null;
        animating = false;
    }

    /**
     * Lets setters apply new settings to a running pulse. A stopped view stays stopped.
     */
    private void restartIfAnimating() {
        if (animating) {
            resetAnimator();
            startFadeAnimation();
        }
    }

    /**
     * Depth-first search below the given view, not including the view itself. Recursion enters
     * every child group, so for A containing fade view B containing fade view C, searching A
     * returns B then C.
     */
    public static List<FadeAnimationView> getAllFadeAnimationViews(View view) {
        List<FadeAnimationView> result = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int idx = 0; idx < viewGroup.getChildCount(); idx++) {
                View child = viewGroup.getChildAt(idx);
                if (child instanceof FadeAnimationView)
                    result.add((FadeAnimationView) child);
                result.addAll(getAllFadeAnimationViews(child));
            }
        }
        return result;
    }

    private Animator getFadeAnimation() {
        if (fadeAnimator != null) {
            // Cached until resetAnimator clears it, so a new duration needs a reset to take
            // effect.
            return fadeAnimator;
        }
        // With the 1200 ms default, alpha climbs from 0.6 to 1 over about the first 600 ms and
        // falls back over the next 600 ms, then repeats.
        fadeAnimator = ValueAnimator.ofFloat(0.6f, 1f, 0.6f);
        fadeAnimator.setDuration(animationDuration);
        fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float alpha = (float) animation.getAnimatedValue();
                setAlpha(alpha);
            }
        });
        return fadeAnimator;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator, and a start still waiting for the first draw, so neither
        // keeps updating a detached view.
        stopFadeAnimation();
        super.onDetachedFromWindow();
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        restartIfAnimating();
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        // Only a running pulse is restarted. Turning auto-start off doesn't stop it.
        restartIfAnimating();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding always stops the pulse, but showing restarts it only when auto-start is set.
        if (visibility == VISIBLE) {
            if (autoStart)
                startFadeAnimation();
        } else {
            stopFadeAnimation();
        }
    }

    public void startFadeAnimation() {
        if (animating) {
            return;
        }

        // not laid out yet: start once the view is about to be drawn
        if (getWidth() == 0) {
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    startFadeAnimation();
                    return true;
                }
            };
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            return;
        }

        getFadeAnimation().start();
        animating = true;
    }

    public void stopFadeAnimation() {
        // Also cancels a start still waiting for the first draw. The field isn't cleared, so a
        // later removal of the same listener does nothing.
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        resetAnimator();
    }
}
