/*
 * Draws a ring spinner that redraws itself every 30 ms, advancing progress by arcSpacing degrees
 * each frame until progress passes 720. During the first 360 a main arc shrinks while a trail of
 * short arcs grows; during the second 360 the arc grows back while the trail shrinks, all on a
 * canvas that slowly turns. The constructor reads colours, spacing and widths. onSizeChanged must
 * run before onDraw, because it builds the arc bounds and the gradient shader that the drawing
 * uses.
 */
package com.taltevo.android.vendor.module.aclink.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltevo.android.vendor.module.aclink.R;

/**
 * Circular loading animation drawn with gradient arcs
 */

public class CircleLoadingView extends View {

    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    private float strokeWidth;
    private RectF arcBounds;
    private float arcLength;
    private float arcSpacing;
    private int startColor;
    private int endColor;
    /**
     * Degrees the whole canvas turns per 360 of progress, so it turns 60 in each phase.
     */
    private int rotationAngle = 60;
    /**
     * outer circle draw progress
     */
    private float progress = 0;

    public CircleLoadingView(Context context) {
        this(context, null);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // When attrs is null, as with the one-argument constructor, every value falls back to the
        // defaults given here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleLoadingView);
        startColor = typedArray.getColor(R.styleable.CircleLoadingView_circleStartColor, ContextCompat.getColor(context,R.color.sdk_color_theme_opaque_more));
        endColor = typedArray.getColor(R.styleable.CircleLoadingView_circleEndColor, ContextCompat.getColor(context,R.color.sdk_color_theme));
        arcSpacing = typedArray.getInteger(R.styleable.CircleLoadingView_circleArcSpacing, 10);
        strokeWidth = typedArray.getInteger(R.styleable.CircleLoadingView_circleArcWidth, 5);
        arcLength = typedArray.getInteger(R.styleable.CircleLoadingView_circleArcWidth, 5);
        //回收属性
        typedArray.recycle();

        //初始化画笔
        paint = new Paint();
        // Round caps make each short trail arc show as a rounded dash even at a tiny sweep.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // First phase: the main arc starts at angle progress and covers the rest of the circle.
        // With progress 180, the canvas turns 30 degrees and the arc runs from 180 to 360.
        if (progress <= 360) {
            canvas.rotate(rotationAngle * progress / 360, viewWidth >> 1, viewHeight >> 1);
            canvas.drawArc(arcBounds, progress, 360 - progress, false, paint);
            float i = 0;
            // Rotations add up inside this loop, so each trail arc sits arcSpacing further round.
            // With arcSpacing 10, arcLength 5 and progress 30, four arcs are drawn with sweeps 0,
            // 1.67, 3.33 and 5.
            while (i <= progress) {
                float sweepAngle = arcLength * i / progress;
                canvas.drawArc(arcBounds, 0, sweepAngle, false, paint);
                canvas.rotate(arcSpacing, viewWidth >> 1, viewHeight >> 1);
                i += arcSpacing;
            }
        } else {
            //rotation angle from 60 to 120
            canvas.rotate(rotationAngle + rotationAngle * (progress - 360) / 360, viewWidth >> 1, viewHeight >> 1);
            // Second phase: the arc grows from 0 with sweep progress-360. With progress 540, the
            // canvas turns 90 degrees and the arc sweeps 180 before the trail starts where the arc
            // ends.
            canvas.drawArc(arcBounds, 0, progress - 360, false, paint);
            canvas.rotate(progress - 360, viewWidth >> 1, viewHeight >> 1);
            float x = 0;
            // The trail bound 720-progress shrinks as progress rises, so fewer and shorter arcs
            // are drawn until none remain.
            while (x <= 720 - progress) {
                float sweepAngle = arcLength * x / (720 - progress);
                canvas.drawArc(arcBounds, 0, sweepAngle, false, paint);
                canvas.rotate(arcSpacing, viewWidth >> 1, viewHeight >> 1);
                x += arcSpacing;
            }
        }
        //update draw progress
        if (progress <= 720) {
            // Once progress exceeds 720, no further redraw is scheduled and the animation stops on
            // its last frame.
            progress += arcSpacing;
            //30 ms refresh
            postInvalidateDelayed(30);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The rectangle is inset by strokeWidth on every side, so the stroked ring stays inside
        // the view.
        arcBounds = new RectF(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth);

        // The gradient runs diagonally from top-left (startColor) to bottom-right (endColor);
        // CLAMP holds the end colours beyond that line.
        Shader gradient = new LinearGradient(0, 0, viewWidth, viewHeight, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }
}
