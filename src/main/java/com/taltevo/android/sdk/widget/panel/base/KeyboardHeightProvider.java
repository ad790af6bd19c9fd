/*
 * Measures the soft keyboard with a zero-width, full-height popup window set to adjustResize, so
 * its window shrinks when the keyboard opens. A global layout listener on the popup's content view
 * computes the keyboard height each time it lays out. That height is the display height minus the
 * bottom of the popup's visible frame. The observer is told only when the height differs from the
 * last one. start adds the listener and shows the popup once the activity's content view has a
 * window token; close removes the listener, drops the observer and dismisses the popup.
 */
package com.taltevo.android.sdk.widget.panel.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard with an invisible full-height popup window that resizes with the
 * keyboard: the keyboard height is the screen height minus the popup's visible frame bottom.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final Activity activity;
    private final View popupView;
    private KeyboardHeightObserver observer;
    /**
     * -1 can never equal a computed height, so the first layout always reports, even a closed
     * keyboard as 0.
     */
    private int lastHeight = -1;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            handleOnGlobalLayout();
        }
    };

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        this.popupView = new FrameLayout(activity);
        setContentView(popupView);
        // Resize mode makes the popup's visible frame shrink when the keyboard opens, and that
        // shrinking is what gets measured.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width with a transparent background keeps the popup from covering anything while
        // still spanning the full height.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Shows the measuring popup once the activity window has a token.
     */
    public void start() {
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        final View parent = activity.findViewById(android.R.id.content);
        // A popup needs a window token to show; when the content view has none yet, nothing is
        // shown on this call.
        if (!isShowing() && parent != null && parent.getWindowToken() != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        // With a display 2340 px high and a frame bottom of 1500, the keyboard is 840 px; a frame
        // reaching past the display height gives 0 rather than a negative value.
        int keyboardHeight = Math.max(0, screenSize.y - rect.bottom);
        if (keyboardHeight != lastHeight) {
            lastHeight = keyboardHeight;
            if (observer != null) {
                // Any orientation other than landscape is reported as portrait.
                observer.onKeyboardHeightChanged(keyboardHeight, activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
            }
        }
    }
}
