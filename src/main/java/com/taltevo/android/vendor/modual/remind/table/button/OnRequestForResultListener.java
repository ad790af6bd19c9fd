package com.taltevo.android.vendor.modual.remind.table.button;

import android.content.Intent;

/**
 * Receives the result of an activity a button layout started; true when it took the result.
 */
public interface OnRequestForResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
