/*
 * A NetworkImageView whose measured height is fixed by its width and two ratios. Each ratio setter
 * requests a layout.
 */
package com.taltevo.android.sdk.widget.aspectratioview;

import android.content.Context;
import android.util.AttributeSet;

import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

/**
 * A NetworkImageView whose height follows its width by widthRatio : heightRatio (no ratio set: as measured).
 */
public class NetworkAspectRatioImageView extends NetworkImageView {
    private int widthRatio;
    private int heightRatio;

    public NetworkAspectRatioImageView(Context context) {
        super(context);
    }

    public NetworkAspectRatioImageView(Context context, AttributeSet attrs) {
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
        // Integer division rounds down, so a 100 px width at 3 : 2 gives 66 px, not 66.7. Both
        // ratios start at 0, which leaves the height spec unchanged until both are set.
        super.onMeasure(widthMeasureSpec, AspectRatio.heightSpec(widthMeasureSpec, heightMeasureSpec, widthRatio, heightRatio));
    }
}
