package com.taltevo.android.sdk.pos.base;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A POS terminal's devices, called through its {@link com.taltevo.android.sdk.pos.PosInterface}
 * methods. onRecycle releases them when the page goes.
 */
public abstract class BasePos {
    protected Context context;

    public BasePos(@NonNull Context context) {
        this.context = context;
    }

    public void onRecycle() {
    }
}
