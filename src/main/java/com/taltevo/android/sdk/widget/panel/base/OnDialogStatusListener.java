package com.taltevo.android.sdk.widget.panel.base;

/**
 * Told when a panel dialog has been shown (panel expanded) and when it has been dismissed.
 */
public interface OnDialogStatusListener {
    void onShow();

    void onDismiss();
}
