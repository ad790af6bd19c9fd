/*
 * Draws a fixed-size progress ring. onMeasure always reports the size given to the constructor.
 * onDraw fits a centred square oval inset by the stroke width, paints the full grey track, then
 * paints a blue arc from 12 o'clock whose sweep is progress / max.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A progress ring of the given size: a grey track and an arc from the top, clockwise, for
 * progress out of max.
 */
public class CircleProgressBarView extends View {

    private final int width;
    private final int height;
    private int max = 100;
    private int progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBarView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(0xFF1E88E5);
    }

    public void setMax(int max) {
        // progress is not clamped again here, so set max before progress.
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..max using the max at call time: with max 100, 150 becomes 100.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored, so layout params cannot resize the ring.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        // For 100×80px with stroke 6: size is 68, left 16 and top 6, a square oval centred in the
        // view.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (max > 0) {
            // -90° is 12 o'clock, so progress 25 of 100 sweeps 90° to 3 o'clock. With max at 0 or
            // below only the track is drawn, which avoids dividing by zero.
            canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
        }
    }
}
