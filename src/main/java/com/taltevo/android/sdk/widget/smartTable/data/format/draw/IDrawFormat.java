/*
 * Interface for a column's cells: TableProvider asks for each row's width and height during
 * measure, then calls draw for each visible cell.
 */
package com.taltevo.android.sdk.widget.smartTable.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.taltevo.android.sdk.widget.smartTable.core.TableConfig;
import com.taltevo.android.sdk.widget.smartTable.data.CellInfo;
import com.taltevo.android.sdk.widget.smartTable.data.column.Column;

/**
 * Measures and draws the cells of a column.
 */
public interface IDrawFormat<T> {
    /**
     * Returns unpadded, unzoomed px; the provider adds the padding and then multiplies by the
     * zoom.
     */
    int measureWidth(Column<T> column, int position, TableConfig config);

    int measureHeight(Column<T> column, int position, TableConfig config);

    void draw(Canvas c, Rect rect, CellInfo<T> cellInfo, TableConfig config);
}
