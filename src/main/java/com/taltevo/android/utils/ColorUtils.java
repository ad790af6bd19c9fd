package com.taltevo.android.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * color with its alpha set to a fraction (0 to 1) of fully opaque.
     */
    public static int getColorWithAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
}
