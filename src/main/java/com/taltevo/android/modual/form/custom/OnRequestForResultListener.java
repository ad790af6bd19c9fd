package com.taltevo.android.modual.form.custom;

import android.content.Intent;

/**
 * Gets the result of a screen started through {@link ActivityCallback#requestForResult}.
 *
 * @return whether the result was handled
 */
public interface OnRequestForResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
