/*
 * Draws an image view clipped to a rounded rectangle whose four corner radii live in one array.
 * The setters write a corner's radius into both its x and y slots and invalidate, and onDraw
 * rebuilds the clip path from the current size before the image draws inside it.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with rounded corners; each corner's radius (px) can be set on its own.
 */
public class RoundAngleImageView extends AppCompatImageView {

    /**
     * Eight values, an x and a y radius per corner, in the order Path.addRoundRect takes:
     * top-left, top-right, bottom-right, bottom-left; so corner 3 is bottom-left.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setRadius(int corner, float radius) {
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
        invalidate();
    }

    public void setLeftBottomRadius(float radius) {
        setRadius(3, radius);
    }

    public void setRightBottomRadius(float radius) {
        setRadius(2, radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // Restoring to the saved count keeps the clip from affecting anything drawn after the
        // image.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
