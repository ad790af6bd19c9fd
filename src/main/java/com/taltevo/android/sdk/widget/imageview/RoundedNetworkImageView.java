/*
 * Draws a network image clipped to a rectangle whose four corner radii are set one by one. Every
 * radius starts at 0, so corners stay square until they are set, and each change asks for a
 * redraw, which rebuilds the path from the current size.
 */
package com.taltevo.android.sdk.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

/**
 * A network image with rounded corners, each with its own radius.
 */
public class RoundedNetworkImageView extends NetworkImageView {

    /**
     * Radii in the form Path.addRoundRect takes: an x and y pair for each corner, going clockwise
     * from the top left.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedNetworkImageView(Context context) {
        super(context);
    }

    public RoundedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param corner 0 top left, 1 top right, 2 bottom right, 3 bottom left
     * @param radius in px
     */
    public void setCornerRadius(int corner, float radius) {
        // Each corner maps to its pair, for example corner 2 to indices 4 and 5. A corner outside
        // 0 to 3 indexes past the array and throws.
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
