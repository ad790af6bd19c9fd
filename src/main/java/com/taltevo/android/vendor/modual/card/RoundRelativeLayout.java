/*
 * Clips a RelativeLayout and its children to a rounded rectangle the size of the view. onLayout
 * keeps rect equal to the view bounds. draw paints a white rounded rectangle into an offscreen
 * layer, then draws the content into a second layer whose SRC_IN paint keeps only the pixels over
 * that shape.
 */
package com.taltevo.android.vendor.modual.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.taltevo.android.utils.DensityUtils;

public class RoundRelativeLayout extends RelativeLayout {

    private final RectF rect = new RectF();
    /**
     * Starts as 10 dp and is converted to pixels by initPaints. setCorner stores its argument as
     * pixels with no conversion.
     */
    private float cornerRadius = 10F;
    private final Paint xferPaint = new Paint();
    private final Paint layerPaint = new Paint();

    public RoundRelativeLayout(Context context) {
        super(context);
        initPaints();
    }

    public RoundRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        xferPaint.setAntiAlias(true);
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        layerPaint.setAntiAlias(true);
        layerPaint.setColor(Color.WHITE);
        cornerRadius = DensityUtils.dp2px(getContext(), cornerRadius);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(rect, layerPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, layerPaint);
        canvas.saveLayer(rect, xferPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = getWidth();
        int h = getHeight();
        // The bounds are in the view's own coordinates, starting at 0,0.
        rect.set(0, 0, w, h);
    }

    public void setCorner(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Only a redraw is needed, because the radius changes drawing, not size.
        invalidate();
    }

}
