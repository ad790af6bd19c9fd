package com.taltevo.android.vendor.module.aclink.main.password.dialog;

/**
 * Told when every box of a password or code input is filled, with the entered text.
 */
public interface OnPasswordCompleteListener {

    void onPasswordComplete(String password);
}
