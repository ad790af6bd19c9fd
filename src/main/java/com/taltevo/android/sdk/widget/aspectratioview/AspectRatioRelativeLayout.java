/*
 * Measures as a RelativeLayout but with its height forced from its width by the two ratios. Each
 * setter requests a layout, so the new ratio takes effect.
 */
package com.taltevo.android.sdk.widget.aspectratioview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose height follows its width by widthRatio : heightRatio (no ratio set: as measured).
 */
public class AspectRatioRelativeLayout extends RelativeLayout {
    private int widthRatio;
    private int heightRatio;

    public AspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidthRatio(int widthRatio) {
        this.widthRatio = widthRatio;
        requestLayout();
    }

    public void setHeightRatio(int heightRatio) {
        this.heightRatio = heightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 320 px width with ratios 16 and 9 gives exactly 320 * 9 / 16 = 180 px; a ratio of 0
        // keeps the given height spec.
        super.onMeasure(widthMeasureSpec, AspectRatio.heightSpec(widthMeasureSpec, heightMeasureSpec, widthRatio, heightRatio));
    }
}
