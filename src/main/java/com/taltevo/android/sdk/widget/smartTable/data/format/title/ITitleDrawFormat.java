/*
 * Interface the provider uses to size the title row and each column's title, and to paint each
 * title into its rect.
 */
package com.taltevo.android.sdk.widget.smartTable.data.format.title;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.taltevo.android.sdk.widget.smartTable.core.TableConfig;
import com.taltevo.android.sdk.widget.smartTable.data.column.Column;

/**
 * Measures and draws the column titles.
 */
public interface ITitleDrawFormat {
    /**
     * Returns the unpadded, unzoomed width of a column's title; the provider adds the padding and
     * the zoom.
     */
    int measureWidth(Column column, TableConfig config);

    int measureHeight(TableConfig config);

    void draw(Canvas c, Column column, Rect rect, TableConfig config);
}
