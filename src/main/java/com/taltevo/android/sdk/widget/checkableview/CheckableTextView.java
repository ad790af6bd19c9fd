/*
 * Adds a checked flag to a text view and exposes it as the state_checked drawable state, so
 * state-list backgrounds and text colours switch with it. Changing the flag refreshes the drawable
 * state, which calls back into onCreateDrawableState.
 */
package com.taltevo.android.sdk.widget.checkableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view with a checked state, shown through state_checked in its drawables and colours.
 */
public class CheckableTextView extends AppCompatTextView implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    public CheckableTextView(Context context) {
        super(context);
    }

    public CheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again skips the state refresh.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so the returned array has an unused 0 entry; the checked
        // state fills the first 0.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            for (int i = 0; i < state.length; i++) {
                if (state[i] == 0) {
                    state[i] = CHECKED_STATE_SET[0];
                    break;
                }
            }
        }
        return state;
    }
}
