/*
 * Caps the width spec before FrameLayout measures, so content wider than maxWidth pixels is
 * measured to fit within it. setMaxWidth requests a new layout so that a new cap takes effect on
 * the next pass.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that measures no wider than its max width (0: no limit).
 */
public class MaxWidthFrameLayout extends FrameLayout {

    private int maxWidth;

    public MaxWidthFrameLayout(Context context) {
        super(context);
    }

    public MaxWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxWidthFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidth > 0) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            // UNSPECIFIED, or any size above the cap, becomes AT_MOST the cap. With a cap of 400,
            // EXACTLY 720 becomes AT_MOST 400 and the frame wraps its content up to 400. Smaller
            // specs stay unchanged.
            if (mode == MeasureSpec.UNSPECIFIED || size > maxWidth) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
