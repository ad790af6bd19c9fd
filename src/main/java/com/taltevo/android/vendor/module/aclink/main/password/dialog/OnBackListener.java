package com.taltevo.android.vendor.module.aclink.main.password.dialog;

/**
 * Told when the verification code dialog is left: by its back action or by its close button.
 */
public interface OnBackListener {

    void onBack();

    void onClose();
}
