/*
 * Draws a red dot or count pill over another view's top right corner. setTargetView puts the badge
 * into a FrameLayout beside the target. setCount and setDotMode each store their value and run
 * refresh, which picks visibility, text and size from the two together. The badge keeps the
 * FrameLayout.LayoutParams made in its constructor, so setOffset and refresh both edit those same
 * params. A count of 0 or below hides the badge in every mode.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A red badge on the top right corner of a target view: a plain dot (DEFAULT), or the count,
 * shown as "99+" (DEFAULT_NUM) or "…" (ELLIPSIS) above 99. A count of 0 hides it.
 */
public class BadgeDotView extends AppCompatTextView {

    public enum DotMode {
        DEFAULT, DEFAULT_NUM, ELLIPSIS
    }

    private DotMode dotMode = DotMode.DEFAULT;
    /**
     * Starts at 0, so the badge stays hidden until a positive count is set.
     */
    private int count;

    public BadgeDotView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF44336);
        // A 9dp radius is at least half of both the 8dp dot and the 16dp pill height, so either
        // shape gets fully rounded ends.
        background.setCornerRadius(dp(9));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // end|top puts the badge at the top right of the FrameLayout it joins, and setOffset's
        // margins push it in from there.
        params.gravity = Gravity.END | Gravity.TOP;
        setLayoutParams(params);
        setVisibility(View.GONE);
    }

    /**
     * Rounds to whole pixels: at density 2.75, 9dp is 24.75px and becomes 25.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * Margins of the badge from the target's top right corner, in dp.
     */
    public void setOffset(int left, int top, int right, int bottom) {
        // The cast relies on the FrameLayout params from the constructor still being in place.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dp(left), dp(top), dp(right), dp(bottom));
        setLayoutParams(params);
    }

    /**
     * Puts the badge over target: into target's FrameLayout parent, or into a FrameLayout that
     * takes target's place.
     */
    public void setTargetView(View target) {
        // Detaching first lets the badge move to a new target without having two parents.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        // A FrameLayout parent already stacks its children, so the badge is added on top. Calling
        // again on a target that was wrapped earlier finds the wrapper here, so the target is not
        // wrapped twice.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // The wrapper takes the target's index and layout params, and the target gets
            // wrap_content inside it, so the surrounding layout keeps its place. A target with no
            // parent gets no badge.
            int index = group.indexOfChild(target);
            group.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.setLayoutParams(target.getLayoutParams());
            target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            group.addView(container, index);
            container.addView(target);
            container.addView(this);
        }
    }

    public void setDotMode(DotMode dotMode) {
        this.dotMode = dotMode;
        refresh();
    }

    public void setCount(int count) {
        this.count = count;
        refresh();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void refresh() {
        if (count <= 0) {
            hide();
            return;
        }
        setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (dotMode == DotMode.DEFAULT) {
            setText("");
            // Dot mode clears any number and uses a fixed 8dp square.
            params.width = dp(8);
            params.height = dp(8);
        } else {
            // Above 99 the text is capped: 120 shows "99+" in DEFAULT_NUM and "…" in ELLIPSIS,
            // while 42 shows "42" in both.
            setText(count <= 99 ? String.valueOf(count) : dotMode == DotMode.ELLIPSIS ? "…" : "99+");
            setPadding(dp(4), 0, dp(4), 0);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = dp(16);
            setMinWidth(dp(16));
        }
        setLayoutParams(params);
    }
}
