package com.taltevo.android.sdk.widget.panel.base;

/**
 * Told by KeyboardHeightProvider when the soft keyboard opens, closes or changes height.
 */
public interface KeyboardHeightObserver {
    /**
     * @param height      keyboard height in px, 0 when it is closed
     * @param orientation Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
