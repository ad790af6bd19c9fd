/*
 * Maps a numeric vendor id to a BasePos driver. Every call returns a new instance, so the caller
 * owns it and its onRecycle.
 */
package com.taltevo.android.sdk.pos;

import android.content.Context;

import com.taltevo.android.sdk.pos.base.ABPos;
import com.taltevo.android.sdk.pos.base.BasePos;
import com.taltevo.android.sdk.pos.base.UPos;
import com.taltevo.android.sdk.pos.base.UnSupport;

/**
 * Gives the POS driver for the vendor id a page names.
 */
public class PosController {
    public static final int VENDOR_UPOS = 1;
    public static final int VENDOR_AB = 2;

    /**
     * Any id other than 1 or 2 (for example 0 or 3) gets an UnSupport driver, never null.
     */
    public static BasePos getPos(Context context, int vendorId) {
        switch (vendorId) {
            case VENDOR_UPOS:
                return new UPos(context);
            case VENDOR_AB:
                return new ABPos(context);
            default:
                return new UnSupport(context);
        }
    }
}
