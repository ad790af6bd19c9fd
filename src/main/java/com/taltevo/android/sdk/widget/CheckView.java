/*
 * Draws a selection mark over an image. onDraw paints a blue disc when checkedNum is anything
 * other than UNCHECKED, and then always paints a white ring on top. setCountable and setCheckedNum
 * only store their value and invalidate, so they can be called in either order before the next
 * draw.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The check mark of a chooser thumbnail: an empty ring when unchecked; when checked, a filled
 * circle, with the selection order number if the view is countable.
 */
public class CheckView extends android.widget.ImageView {

    /**
     * Used as a marker value: every other value, including 0 and negatives, is drawn as checked.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private boolean countable;
    private int checkedNum = UNCHECKED;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 2 and 12 are in dp and are turned into pixels with the screen density.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
        fillPaint.setColor(0xFF1E88E5);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
        invalidate();
    }

    /**
     * @param checkedNum the selection order (from 1), or UNCHECKED
     */
    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius keeps the stroke inside the bounds: a 48px view at density 2 has stroke 4 and
        // radius 20, and the ring reaches out to 22, within the 24px half-size.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (checkedNum != UNCHECKED) {
            canvas.drawCircle(cx, cy, radius, fillPaint);
            if (countable) {
                // ascent is negative, so subtracting half of descent plus ascent lowers the
                // baseline enough to centre the digits on cy.
                canvas.drawText(String.valueOf(checkedNum), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            }
        }
        // Drawn after the fill so the ring edges the disc.
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
