package com.taltevo.android.sdk.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

/**
 * A network image shown in a circle; an inset leaves a white ring between the picture and the
 * circle's edge.
 */
public class CircleImageView extends NetworkImageView {

    private final Path clipPath = new Path();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int inset;

    public CircleImageView(Context context) {
        super(context);
        ringPaint.setColor(0xFFFFFFFF);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setColor(0xFFFFFFFF);
        keepLayoutPicture(attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ringPaint.setColor(0xFFFFFFFF);
        keepLayoutPicture(attrs);
    }

    /**
     * NetworkImageView clears its picture when it has no URL and no default image: the picture the
     * layout gives (android:src) is kept as that default.
     */
    private void keepLayoutPicture(AttributeSet attrs) {
        setDefaultImageResId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0));
    }

    /**
     * @param inset width of the white ring around the picture, in px
     */
    public void setInset(int inset) {
        this.inset = inset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        if (inset > 0) {
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
        clipPath.reset();
        clipPath.addCircle(cx, cy, Math.max(0, radius - inset), Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
