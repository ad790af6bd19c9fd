package com.tencent.tauth;

import android.content.Intent;

/** Stand-in for QQ Connect (com.tencent.tauth), which no registry serves: QQ is not on this device. */
public class Tencent {

    private Tencent() {
    }

    /** Hands a result of QQ's screens to the listener: QQ never ran, so there is none; returns false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
