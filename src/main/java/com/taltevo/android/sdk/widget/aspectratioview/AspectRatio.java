package com.taltevo.android.sdk.widget.aspectratioview;

import android.view.View.MeasureSpec;

/**
 * The measuring the aspect ratio views share.
 */
final class AspectRatio {

    /**
     * The height spec for a view whose height follows its width by widthRatio : heightRatio (no ratio set: the given one).
     */
    static int heightSpec(int widthMeasureSpec, int heightMeasureSpec, int widthRatio, int heightRatio) {
        return widthRatio > 0 && heightRatio > 0
                ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * heightRatio / widthRatio, MeasureSpec.EXACTLY)
                : heightMeasureSpec;
    }
}
