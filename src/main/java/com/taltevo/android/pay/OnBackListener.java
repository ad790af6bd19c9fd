package com.taltevo.android.pay;

/**
 * Told when the code input dialog is left: by its back action or by its close button.
 */
public interface OnBackListener {

    void onBack();

    void onClose();
}
