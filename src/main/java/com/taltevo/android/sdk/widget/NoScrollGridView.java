/*
 * Makes a GridView measure to the full height of all its rows, so inside a ScrollView it shows
 * every item and leaves scrolling to the outer view.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    /**
     * 高度不固定的GridView，允许在ScrollView中使用
     *
     * @param context
     * @param attrs
     */
    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 高度不固定的GridView，允许在ScrollView中使用
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 高度不固定的GridView，允许在ScrollView中使用
     */
    public NoScrollGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is a very large size that still fits below the two mode bits of a
        // MeasureSpec; with AT_MOST the grid may take whatever height its rows need, while the
        // width spec passes through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
