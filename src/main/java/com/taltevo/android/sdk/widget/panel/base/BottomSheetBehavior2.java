/*
 * Extends the material BottomSheetBehavior used by the panel dialogs with two controls set from
 * outside. setCurPanelView names the showing panel's view, and nested scrolls that start outside
 * it no longer drag the sheet. setNeedHeightChangeAnimation arms a one-shot slide on the next
 * expanded layout, so a sheet whose top moves glides from the old top to the new one. onRecycle
 * cancels that animation and drops the panel view. fullPanel is only stored and read back here.
 */
package com.taltevo.android.sdk.widget.panel.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * BottomSheetBehavior for the panel dialogs: it follows only the nested scrolls of the panel
 * that is showing, and animates the sheet to its new top when the panel's height changes.
 */
public class BottomSheetBehavior2 extends BottomSheetBehavior<View> {

    private boolean fullPanel;
    private View curPanelView;
    private boolean needHeightChangeAnimation;
    private ValueAnimator heightAnimator;

    public BottomSheetBehavior2() {
        super();
    }

    public BottomSheetBehavior2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Like BottomSheetBehavior.from, but it throws IllegalArgumentException when the view is not
     * in a CoordinatorLayout or carries another behavior.
     */
    @NonNull
    public static BottomSheetBehavior2 from(@NonNull View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior2)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior2");
        }
        return (BottomSheetBehavior2) behavior;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        // The top and laid-out state are read before super moves the child, since the slide needs
        // the old position.
        int oldTop = child.getTop();
        boolean laidOut = ViewCompat.isLaidOut(child);
        boolean result = super.onLayoutChild(parent, child, layoutDirection);
        // The flag is used only when the child had a previous layout to compare with and the sheet
        // is expanded; it is cleared even if the top did not move.
        if (needHeightChangeAnimation && laidOut && getState() == STATE_EXPANDED) {
            needHeightChangeAnimation = false;
            // If the top goes from 800 to 500 px because the panel grew, delta is 300, and
            // translationY runs from 300 to 0, so the sheet seems to rise from where it was.
            int delta = oldTop - child.getTop();
            if (delta != 0) {
                animateFrom(child, delta);
            }
        }
        return result;
    }

    private void animateFrom(final View child, int delta) {
        // A running slide is cancelled so two animators never write translationY at once.
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        heightAnimator = ValueAnimator.ofFloat(delta, 0f);
        heightAnimator.setDuration(200);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                child.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        heightAnimator.start();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        // Scrolls from panels hidden below the showing one don't move the sheet.
        if (curPanelView != null && !isDescendant(curPanelView, target)) {
            return false;
        }
        // With no current panel view set, every nested scroll is judged by the base behavior.
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    /**
     * Walks up from view through its View parents and stops at the first parent that is not a
     * View; a view counts as its own descendant.
     */
    private static boolean isDescendant(View parent, View view) {
        while (view != null) {
            if (view == parent) {
                return true;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    public boolean isFullPanel() {
        return fullPanel;
    }

    public void setFullPanel(boolean fullPanel) {
        this.fullPanel = fullPanel;
    }

    public void setCurPanelView(View curPanelView) {
        this.curPanelView = curPanelView;
    }

    public void setNeedHeightChangeAnimation(boolean needHeightChangeAnimation) {
        this.needHeightChangeAnimation = needHeightChangeAnimation;
    }

    /**
     * Drops the views and animation this behavior holds, when the dialog's view goes.
     */
    public void onRecycle() {
        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
        // Dropping the panel view also turns the scroll filter off until a new view is set.
        curPanelView = null;
    }
}
