/*
 * A single shared INSTANCE with a private constructor provides the conversions, and the int and
 * float overloads differ only in argument type.
 */
package com.taltevo.android.vendor.module.aclink.widget.otptextview;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts dp (COMPLEX_UNIT_DIP) or sp (COMPLEX_UNIT_SP) to pixels using the context's display
 * metrics.
 */
public final class Utils {

    public static final Utils INSTANCE = new Utils();
    private Utils() {
    }

    public final int getPixels(Context context, int unit) {
        Resources r = context.getResources();
        // The cast truncates toward zero; 1 dp at density 1.5 is 1.5 px and becomes 1.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)unit, r.getDisplayMetrics());
    }

    public final int getPixelsSp(Context context, int unit) {
        Resources r = context.getResources();
        // Unlike dp, sp also scales with the user's font size setting before truncation.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float)unit, r.getDisplayMetrics());
    }

    public final int getPixels(Context context, float unit) {
        Resources r = context.getResources();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unit, r.getDisplayMetrics());
    }

    public final int getPixelsSp(Context context, float unit) {
        Resources r = context.getResources();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, unit, r.getDisplayMetrics());
    }

}
