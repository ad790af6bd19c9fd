/*
 * Hides or shows the soft keyboard through the system InputMethodManager, and tests whether a
 * touch lands inside a view's on-window rectangle. The Activity overload hides the keyboard
 * through the decor view's window token. isShouldHideInput combines an EditText check with
 * isMotionEventView, so a touch handler can hide the keyboard when a tap lands away from the
 * focused input.
 */
package com.taltevo.android.oa.base.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard, and tells whether a touch falls outside an input.
 */
public class SoftInputUtils {

    /**
     * A null view does nothing; otherwise the keyboard is hidden for whatever window the view is
     * attached to.
     */
    public static void hideSoftInputFromWindow(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard whether it was shown implicitly or explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard of the activity's window.
     */
    public static void hideSoftInputFromWindow(android.app.Activity activity) {
        if (activity != null) {
            // The decor view belongs to the activity's window, so its token identifies that
            // window.
            hideSoftInputFromWindow(activity.getWindow().getDecorView());
        }
    }

    public static void showSoftInputFromWindow(Context context, EditText editText) {
        if (editText == null) {
            return;
        }
        // Both focusable flags are set before requestFocus, because requestFocus fails on a view
        // that cannot take focus, and the keyboard is shown for the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without marking it as explicitly requested by
            // the user.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * True when v is an input and the touch falls outside it.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            return !isMotionEventView(v, event);
        }
        return false;
    }

    /**
     * True when the touch falls inside view.
     */
    public static boolean isMotionEventView(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        int[] location = {0, 0};
        // The bounds are window-relative, so they compare directly with event coordinates that are
        // window-relative too.
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        // The comparisons are strict, so a touch exactly on an edge counts as outside. Example:
        // for left 100 and width 200, only 100 < x < 300 is inside, and x = 100 returns false.
        return event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
    }
}
