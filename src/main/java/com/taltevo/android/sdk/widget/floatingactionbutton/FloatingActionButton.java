/*
 * Round image button whose background is a state list of two oval shapes, rebuilt whenever the
 * normal or pressed color changes. Showing and hiding only switch visibility, with an optional
 * start animation on show. Label text goes to the content description and, when a menu has set
 * labelView, to that label as well.
 */
package com.taltevo.android.sdk.widget.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

/**
 * A round floating button that can show and hide itself with an animation; in a
 * FloatingActionMenu its label text names it.
 */
public class FloatingActionButton extends AppCompatImageButton {

    /**
     * Default fill colors as ARGB ints, used until a color resource replaces them.
     */
    private int colorNormal = 0xFF1E88E5;
    private int colorPressed = 0xFF1565C0;
    /**
     * Played on show(true) only when set; when it is null, the button shows without animation.
     */
    private Animation showAnimation;
    // the word FloatingActionMenu shows beside this button when it is a menu button
    TextView labelView;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon keeps its own size in the middle of the circle.
        setScaleType(ScaleType.CENTER);
        // Builds the background once from the default colors.
        updateBackground();
    }

    private GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        // The pressed circle goes first because a state list uses the first matching entry, and
        // the empty state set below matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, circle(colorPressed));
        background.addState(new int[0], circle(colorNormal));
        setBackground(background);
    }

    public void setColorPressedResId(int colorResId) {
        colorPressed = ContextCompat.getColor(getContext(), colorResId);
        updateBackground();
    }

    public void setShowAnimation(Animation showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void setLabelText(String labelText) {
        setContentDescription(labelText);
        // labelView stays null outside a menu, so in that case only the content description
        // changes.
        if (labelView != null) {
            labelView.setText(labelText);
        }
    }

    public boolean isHidden() {
        // GONE and INVISIBLE both count as hidden.
        return getVisibility() != VISIBLE;
    }

    public void show(boolean animate) {
        // An already visible button is left alone, so the animation does not restart.
        if (!isHidden()) {
            return;
        }
        setVisibility(VISIBLE);
        if (animate && showAnimation != null) {
            startAnimation(showAnimation);
        }
    }

    public void hide(boolean animate) {
        if (isHidden()) {
            return;
        }
        // Stops a show animation that is still running, so the hidden button is not drawn by it.
        clearAnimation();
        setVisibility(INVISIBLE);
    }

    public void setColorNormalResId(int colorResId) {
        colorNormal = ContextCompat.getColor(getContext(), colorResId);
        // Rebuilds the whole state list, so the pressed color is kept.
        updateBackground();
    }
}
