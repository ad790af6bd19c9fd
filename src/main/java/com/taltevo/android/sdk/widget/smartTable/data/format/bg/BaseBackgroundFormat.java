/*
 * Fills a rectangle with one fixed colour.
 */
package com.taltevo.android.sdk.widget.smartTable.data.format.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A background of one solid colour.
 */
public class BaseBackgroundFormat implements IBackgroundFormat {

    private int backgroundColor;

    public BaseBackgroundFormat(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void drawBackground(Canvas canvas, Rect rect, Paint paint) {
        // The shared paint may still be in stroke mode from a grid style, so FILL and the colour
        // are set before every draw.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRect(rect, paint);
    }
}
