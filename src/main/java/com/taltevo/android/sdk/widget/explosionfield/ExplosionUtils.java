/*
 * Converts dp to pixels with the system display density, read once when the class loads.
 */
package com.taltevo.android.sdk.widget.explosionfield;

import android.content.res.Resources;

/**
 * Sizes for the explosion particles.
 */
public class ExplosionUtils {

    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    public static int dp2Px(int dp) {
        return Math.round(dp * DENSITY);
    }
}
