package com.taltevo.android.pay;

/**
 * Told when every box of a PasswordEditText is filled, with the entered password or code.
 */
public interface OnPasswordCompleteListener {

    void onPasswordComplete(String password);
}
