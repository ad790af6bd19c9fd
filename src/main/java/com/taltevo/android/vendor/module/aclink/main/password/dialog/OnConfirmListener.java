package com.taltevo.android.vendor.module.aclink.main.password.dialog;

/**
 * Told when the verification code dialog's submit button confirms the entered code.
 */
public interface OnConfirmListener {

    void onConfirm(String code);
}
