package com.taltevo.android.tools;

/**
 * Verification codes sent by SMS: a screen that waits for one implements OnSmsReceived.
 */
public class SmsContentHelper {

    public interface OnSmsReceived {
        void onSmsReceived();
    }
}
