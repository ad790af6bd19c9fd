package com.taltevo.android.sdk.widget.smartTable.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.TextPaint;

/**
 * Text placement helpers of the table: x of a text by the paint's alignment, the baseline that
 * centres a text on a y, whether two rects meet, and a one-line text cut with an ellipsis.
 */
public class DrawUtils {

    /**
     * The x to draw at so the text sits left, centred or right between left and right, as the
     * paint's alignment says.
     */
    public static float getTextCenterX(int left, int right, Paint paint) {
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.RIGHT) {
            return right;
        } else if (align == Paint.Align.LEFT) {
            return left;
        }
        return (right + left) / 2f;
    }

    /**
     * The baseline that puts the text's middle on centerY.
     */
    public static float getTextCenterY(int centerY, Paint paint) {
        return centerY - ((paint.descent() + paint.ascent()) / 2);
    }

    /**
     * Whether rect and (left, top, right, bottom) overlap.
     */
    public static boolean isMixRect(Rect rect, int left, int top, int right, int bottom) {
        return rect.bottom >= top && rect.right >= left && rect.top < bottom && rect.left < right;
    }

    /**
     * Draws text on one line inside rect, cut with "…" when wider, aligned as the paint says and
     * centred vertically.
     */
    public static void drawSingleTextEllipsize(Canvas canvas, Paint paint, Rect rect, String text) {
        if (text == null) {
            return;
        }
        TextPaint textPaint = new TextPaint(paint);
        CharSequence shown = TextUtils.ellipsize(text, textPaint, Math.max(0, rect.width()), TextUtils.TruncateAt.END);
        canvas.drawText(shown.toString(), getTextCenterX(rect.left, rect.right, paint),
                getTextCenterY(rect.centerY(), paint), paint);
    }
}
