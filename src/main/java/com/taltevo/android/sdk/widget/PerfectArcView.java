/*
 * Fills the view with a left-to-right gradient. onDraw rebuilds the shape on every draw from the
 * current size: a straight top and sides, then a quadratic curve across the bottom.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A background filled from the top down to an arc that bulges at the bottom, in a gradient from
 * startColor to endColor.
 */
public class PerfectArcView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int startColor = 0xFF1E88E5;
    private int endColor = 0xFF1E88E5;

    public PerfectArcView(Context context) {
        super(context);
    }

    public PerfectArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float arcHeight = h / 5f;
        // The shader is made on each draw so the gradient always spans the current width; equal
        // start and end colours give a solid fill.
        paint.setShader(new LinearGradient(0, 0, w, 0, startColor, endColor, Shader.TileMode.CLAMP));
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h - arcHeight);
        // The sides end at h - h/5 and the control point sits h/5 below the view. The curve's
        // midpoint is then 0.25·0.8h + 0.5·1.2h + 0.25·0.8h = h, so with h = 500 the sides end at
        // 400 and the arc just touches the bottom at the centre.
        path.quadTo(w / 2f, h + arcHeight, 0, h - arcHeight);
        path.close();
        canvas.drawPath(path, paint);
    }
}
