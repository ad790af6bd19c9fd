package com.taltevo.android.editor.helper;

import android.content.Context;

import com.taltevo.android.utils.DensityUtils;

/**
 * Sizes for the editor's and the post's image grids.
 */
public class EditViewUtils {
    /** Margin on each side of an image grid, in dp. */
    private static final int GRID_MARGIN_DP = 16;
    /** Space between two images of a row, in dp. */
    private static final int GRID_SPACING_DP = 4;

    /**
     * Width of one square image cell when a row of the screen's width holds spanCount of them.
     */
    public static int getImageViewWidth(Context context, int spanCount) {
        int available = DensityUtils.displayWidth(context)
                - 2 * DensityUtils.dp2px(context, GRID_MARGIN_DP)
                - (spanCount - 1) * DensityUtils.dp2px(context, GRID_SPACING_DP);
        return available / spanCount;
    }
}
