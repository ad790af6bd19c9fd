package com.taltevo.android.sdk.pos.base;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The POS of a vendor id this app has no driver for.
 */
public class UnSupport extends BasePos {

    public UnSupport(@NonNull Context context) {
        super(context);
    }
}
