package com.taltevo.android.sdk.widget.smartTable.data.style;

import android.graphics.Paint;

/**
 * A grid line style of the table: width in px and colour.
 */
public class LineStyle {

    private float width;
    private int color;

    public LineStyle(float width, int color) {
        this.width = width;
        this.color = color;
    }

    public void fillPaint(Paint paint) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
    }
}
