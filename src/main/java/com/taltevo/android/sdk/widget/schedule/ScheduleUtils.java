package com.taltevo.android.sdk.widget.schedule;

import android.graphics.Paint;

/**
 * Helpers of ScheduleView: the key of a cell in the events map, and labels cut to a width.
 */
public class ScheduleUtils {

    /**
     * The events map key of the cell at row, column ("row_column").
     */
    public static String generateKey(int row, int column) {
        return row + "_" + column;
    }

    /**
     * The text cut to fit width with paint, ending in "…" when cut.
     */
    public static String dynamicTextByWidth(String text, float width, Paint paint) {
        if (text == null || paint.measureText(text) <= width) {
            return text;
        }
        String ellipsis = "…";
        int end = text.length();
        while (end > 0 && paint.measureText(text, 0, end) + paint.measureText(ellipsis) > width) {
            end--;
        }
        return text.substring(0, end) + ellipsis;
    }
}
