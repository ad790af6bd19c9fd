/*
 * Interface for drawing the grid lines of each table area; each method gets a paint the caller has
 * already filled from the matching LineStyle, as TableProvider does for the content and title
 * grids.
 */
package com.taltevo.android.sdk.widget.smartTable.data.format.grid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taltevo.android.sdk.widget.smartTable.data.CellInfo;
import com.taltevo.android.sdk.widget.smartTable.data.column.Column;

/**
 * Draws the grid lines of the table's parts.
 */
public interface IGridFormat {
    void drawLeftAndTopGrid(Canvas c, Rect rect, Paint paint);

    void drawTableBorderGrid(Canvas c, int left, int top, int right, int bottom, Paint paint);

    void drawColumnTitleGrid(Canvas c, Rect rect, Column column, int col, Paint paint);

    /**
     * Called once for each drawn cell, after its content, with the same rect and CellInfo that the
     * draw format used.
     */
    void drawContentGrid(Canvas c, int col, int row, Rect rect, CellInfo cellInfo, Paint paint);

    void drawCountGrid(Canvas c, int col, Rect rect, Column column, Paint paint);

    void drawXSequenceGrid(Canvas c, int row, Rect rect, Paint paint);

    void drawYSequenceGrid(Canvas c, int col, Rect rect, Paint paint);
}
