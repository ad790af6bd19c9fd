/*
 * Clips the inherited network image's drawing to a rounded rectangle that fills the view,
 * rebuilding the clip path on each draw from the current size.
 */
package com.taltevo.android.sdk.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

/**
 * A NetworkImageView drawn inside a rectangle with rounded corners (a sixth of its smaller side).
 */
public class RoundRectangleImageView extends NetworkImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundRectangleImageView(Context context) {
        super(context);
    }

    public RoundRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a 120 by 90 px view the radius is 90 / 6 = 15 px; it is worked out again on each
        // draw, so it follows any size change.
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The save and restore bracket super.onDraw, so the clip limits only the picture and not
        // what is drawn later.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
