/*
 * Draws its text at a fixed size of its own and moves the baseline so the glyphs sit centred
 * between the line's top and bottom, whatever size the surrounding text uses.
 */
package com.taltevo.android.sdk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class VerticalCenterSpan extends ReplacementSpan {

    private float textSize;

    public VerticalCenterSpan(float textSize){
        this.textSize = textSize;
    }

    private TextPaint createTextPaint(Paint paint){
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(textSize);
        return textPaint;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        text = text.subSequence(start, end);
        return (int) createTextPaint(paint).measureText(text.toString());
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        text = text.subSequence(start, end);
        paint = createTextPaint(paint);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The shift is the text's centre, y + (ascent + descent) / 2, minus the line centre. For
        // y=40, ascent=-20, descent=5, top=0, bottom=50: 65/2=32, minus 25, gives 7, so the
        // baseline is drawn at 33.
        canvas.drawText(text.toString(), x, y - ((y + fm.descent + y + fm.ascent) / 2 - (bottom + top) / 2), paint);
    }
}
