/*
 * Folds a frame's content vertically by scaling its measured height with an expansion fraction
 * from 0 to 1. setExpanded either jumps straight to 0 or 1, or runs a ValueAnimator whose every
 * frame goes through setExpansion. setExpansion derives the state, hides the view at 0, tells the
 * listener and asks for a new layout so that onMeasure applies the fraction. The animator and the
 * state carry over between calls, so a new request cancels a running animation and starts from the
 * current fraction.
 */
package com.taltevo.android.sdk.widget.expand;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that folds its content away vertically and unfolds it again, animated or at once. The
 * listener hears the fraction shown (0 to 1) and the state: 0 collapsed, 1 collapsing, 2
 * expanding, 3 expanded. It starts collapsed.
 */
public class ExpandableLayout extends FrameLayout {

    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    /**
     * Animation length in milliseconds, the unit ValueAnimator.setDuration takes.
     */
    private static final int DURATION = 300;

    private float expansion;
    private int state = COLLAPSED;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // Children are measured at full size and only the reported height shrinks: with content
        // 200 px high and expansion 0.4, the layout is 80 px high.
        setMeasuredDimension(getMeasuredWidth(), Math.round(height * expansion));
    }

    public boolean isExpanded() {
        // A running expand already counts as expanded, so toggle during it collapses.
        return state == EXPANDING || state == EXPANDED;
    }

    public void expand() {
        expand(true);
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse() {
        collapse(true);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    public void toggle() {
        setExpanded(!isExpanded(), true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        // Asking for the state already reached or under way does nothing.
        if (expand == isExpanded()) {
            return;
        }
        final float target = expand ? 1f : 0f;
        if (animator != null) {
            // Cancelling also fires the old animator's end callback, and its canceled flag keeps
            // it from snapping to its old target.
            animator.cancel();
            animator = null;
        }
        if (animate) {
            // Starting from the current fraction lets a reversed animation continue from where the
            // previous one stopped.
            animator = ValueAnimator.ofFloat(expansion, target);
            animator.setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setExpansion((float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        setExpansion(target);
                    }
                }
            });
            // The state is set before the first frame so that isExpanded reports the request at
            // once.
            state = expand ? EXPANDING : COLLAPSING;
            animator.start();
        } else {
            setExpansion(target);
        }
    }

    private void setExpansion(float expansion) {
        // 0 and 1 fix the end states; between them the direction against the previous fraction
        // decides, and an unchanged value leaves the state as it was.
        if (expansion == 0) {
            state = COLLAPSED;
        } else if (expansion == 1) {
            state = EXPANDED;
        } else if (expansion > this.expansion) {
            state = EXPANDING;
        } else if (expansion < this.expansion) {
            state = COLLAPSING;
        }
        this.expansion = expansion;
        setVisibility(expansion == 0 ? GONE : VISIBLE);
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
        // Needed so that onMeasure reapplies the new fraction.
        requestLayout();
    }

    public float getExpansion() {
        return expansion;
    }

    public int getState() {
        return state;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }
}
