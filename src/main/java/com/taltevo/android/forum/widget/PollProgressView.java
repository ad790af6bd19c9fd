/*
 * Horizontal poll bar drawn in onDraw as a full-width background, a left-aligned fill sized by the
 * stored progress fraction, and a masking path painted over both. setProgress clamps and redraws;
 * setBgColor only changes the fill color.
 */
package com.taltevo.android.forum.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;

public class PollProgressView extends View {
    private float progress;
    private int progressColor;
    private Paint progressPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    public PollProgressView(Context context) {
        // This constructor leaves progressColor at 0, a fully transparent color, until setBgColor
        // is called.
        super(context);
    }

    public PollProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progressColor = ContextCompat.getColor(getContext(),R.color.sdk_color_099);
    }

    public PollProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressColor = ContextCompat.getColor(getContext(),R.color.sdk_color_099);
    }

    RectF backgroundRect = new RectF();
    RectF progressRect = new RectF();
    Path clipPath = new Path();
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        backgroundPaint.setColor(ContextCompat.getColor(getContext(),R.color.sdk_color_124));
        backgroundPaint.setAntiAlias(true);// 抗锯齿
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);// 抗锯齿
        backgroundRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRect(backgroundRect, backgroundPaint);
        // Example: a 200 px wide view at progress 0.25 gets a 50 px fill.
        float width = getWidth()*progress;
        float height = getHeight();
        float radius = height/2;
        progressRect.set(0, 0, width, getHeight());
        canvas.drawRect(progressRect, progressPaint);
        // The path joins a height-sized square at each end, each with 1 px corner radii, and the
        // band between them inset by half the height.
        clipPath.reset();
        backgroundRect.set(0,0,height,height);
        clipPath.addRoundRect(backgroundRect,1,1, Path.Direction.CW);  // CW - clockwise 顺时针
        backgroundRect.set(getWidth()-height,0,getWidth(),getHeight());
        clipPath.addRoundRect(backgroundRect, 1,1, Path.Direction.CW);  // CW - clockwise 顺时针
        clipPath.addRect(radius,0,getWidth()-radius,height, Path.Direction.CW);
        // Inverse winding fills everything outside that union, so the color 002 paint below covers
        // only what the shape leaves out.
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        clipPath.close();
        backgroundPaint.setColor(ContextCompat.getColor(getContext(),R.color.sdk_color_002));
        canvas.drawPath(clipPath, backgroundPaint);
    }


    public void setBgColor(int backgroundResource) {
        // The value is used directly as an ARGB color and no redraw is requested, so it shows on
        // the next draw.
        progressColor = backgroundResource;
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.3 draws a full bar and -0.2 an empty one; postInvalidate allows
        // calls from outside the UI thread.
        this.progress = Math.min(1, Math.max(0,progress));
        postInvalidate();
    }
}
