package com.taltevo.android.oa.base.utils;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * View measuring and margin helpers of the office screens.
 */
public class OAViewUtils {

    /**
     * Width in pixels that text takes when drawn with paint.
     */
    public static int measureTextWidth(Paint paint, String text) {
        if (paint == null || text == null) {
            return 0;
        }
        return (int) Math.ceil(paint.measureText(text));
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
