/*
 * A text style that converts its size from sp to px once and copies size, colour, alignment and
 * fill style into a paint.
 */
package com.taltevo.android.sdk.widget.smartTable.data.style;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * A text style of the table: size (given in sp), colour and alignment.
 */
public class FontStyle {

    private int textSize;
    private int textColor;
    private Paint.Align align = Paint.Align.CENTER;

    public FontStyle(Context context, int sp, int textColor) {
        // Converted once, with the display's scale at construction, and truncated to an int; later
        // scale changes need a new FontStyle.
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
        this.textColor = textColor;
    }

    public FontStyle setAlign(Paint.Align align) {
        this.align = align;
        return this;
    }

    public Paint.Align getAlign() {
        return align;
    }

    /**
     * Sets every text property the formats rely on, FILL included, since the shared paint may have
     * just drawn a stroked grid line.
     */
    public void fillPaint(Paint paint) {
        paint.setColor(textColor);
        paint.setTextAlign(align);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
    }
}
