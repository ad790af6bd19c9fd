/*
 * Draws a loading overlay on top of a zoomable photo view: a thin white ring at the view's centre,
 * with a white pie wedge inside it that fills clockwise from the top as progress grows. Callers
 * turn the overlay on with setLoading and report counts through setProgress, which turns them into
 * a percentage. Both request a redraw, and onDraw paints the overlay only while loading is set and
 * the percentage is below 100. The circle geometry is worked out on the first overlay draw and
 * then cached.
 */
package com.taltevo.android.sdk.widget.imageviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.taltevo.android.utils.DensityUtils;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewCompat extends PhotoView {

    private float centerX;
    private float centerY;
    /**
     * Starts at 100 so that nothing is drawn until setProgress lowers it, even if loading is
     * switched on first.
     */
    private int progress = 100;

    //中心圆圈
    private RectF ringRect, arcRect;
    private Paint ringPaint, fillPaint;
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);


    public PhotoViewCompat(Context context) {
        this(context, null);
    }

    public PhotoViewCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.dp2px(context, 22));
        textPaint.setTextAlign(Paint.Align.CENTER);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        ringPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
    }


    private boolean loading = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading && progress < 100) {
            // The centre is taken from the view size the first time it is non-zero and is kept
            // after that, so the cached rectangles do not follow later size changes.
            if (centerX == 0) {
                centerX = getWidth() / 2.0f;
            }
            if (centerY == 0) {
                centerY = getHeight() / 2.0f;
            }
            if (ringRect == null) {
                int radius = DensityUtils.dp2px(getContext(), 18);
                ringRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            }

            canvas.drawOval(ringRect, ringPaint);

            if (arcRect == null) {
                // At 16dp the wedge is 2dp smaller in radius than the 18dp ring, which leaves a
                // visible gap between them.
                int radius = DensityUtils.dp2px(getContext(), 16);
                arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            }

            // The start angle of -90 degrees is the top of the circle, and useCenter=true closes
            // the sweep into a pie slice; for example, progress 25 gives (25/100)*360 = 90
            // degrees, a quarter wedge.
            canvas.drawArc(arcRect, -90, ((float) progress / 100) * 360, true, fillPaint);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // postInvalidate lets this be called from a background loading thread as well as the UI
        // thread.
        postInvalidate();
    }

    public void setProgress(int progress, int total) {
        try {
            // This is integer arithmetic: 512 of 2048 gives 51200/2048 = 25. A total of 0 throws
            // ArithmeticException, which the catch below prints, leaving the previous percentage
            // in place.
            this.progress = (progress * 100) / total;
            if (this.progress >= 100) {
                // Reaching 100 clears the loading flag, so the overlay stays off until
                // setLoading(true) is called again.
                loading = false;
            }
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
