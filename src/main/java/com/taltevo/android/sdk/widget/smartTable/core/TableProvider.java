/*
 * Computes a table's pixel layout from its data and config, then paints it onto a Canvas. measure
 * fills the column width, row height and title height values that onDraw and drawColumn read.
 * onDraw measures again on its own only when the column or row count no longer matches those
 * arrays. Drawing goes backgrounds, then scrolling columns clipped to the right of the fixed
 * strip, then fixed columns pinned at the view's left, then the optional draw-over. One CellInfo
 * and one Rect are reused for every cell, so formats should not hold on to them after the call.
 */
package com.taltevo.android.sdk.widget.smartTable.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taltevo.android.sdk.widget.smartTable.data.CellInfo;
import com.taltevo.android.sdk.widget.smartTable.data.TableData;
import com.taltevo.android.sdk.widget.smartTable.data.column.Column;
import com.taltevo.android.sdk.widget.smartTable.data.format.selected.IDrawOver;
import com.taltevo.android.sdk.widget.smartTable.data.format.title.ITitleDrawFormat;
import com.taltevo.android.sdk.widget.smartTable.listener.ITableProvider;

import java.util.List;

/**
 * Lays the table out (column widths, the title height, row heights, all at the config's zoom) and
 * draws it: the column titles stay on top, fixed columns stay at the left while the rest scrolls,
 * then the draw-over goes on top of the content.
 */
public class TableProvider<T> implements ITableProvider<T> {

    /**
     * Empty until measure runs; indexed by each column's and row's position in the table data.
     */
    private int[] columnWidths = new int[0];
    private int[] rowHeights = new int[0];
    private int titleHeight;
    private IDrawOver drawOver;
    private final CellInfo<T> cellInfo = new CellInfo<>();
    private final Rect cellRect = new Rect();
    private final Rect clipRect = new Rect();

    @Override
    public void setDrawOver(IDrawOver drawOver) {
        this.drawOver = drawOver;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Rect measure(TableData<T> tableData, TableConfig config) {
        List<Column> columns = tableData.getColumns();
        int rowCount = tableData.getT().size();
        float zoom = config.getZoom();
        ITitleDrawFormat titleFormat = tableData.getTitleDrawFormat();
        columnWidths = new int[columns.size()];
        rowHeights = new int[rowCount];
        // Example: a title text 17 px high with 4 px of title padding at zoom 2 gives (17 + 8) * 2
        // = 50 px.
        titleHeight = (int) ((titleFormat.measureHeight(config) + 2 * config.getColumnTitleVerticalPadding()) * zoom);
        int width = 0;
        for (int c = 0; c < columns.size(); c++) {
            Column<T> column = columns.get(c);
            // A column starts as wide as its padded title and grows to its widest padded cell; the
            // zoom is applied once at the end, while row heights are zoomed per cell.
            int columnWidth = titleFormat.measureWidth(column, config) + 2 * config.getColumnTitleHorizontalPadding();
            for (int r = 0; r < rowCount; r++) {
                columnWidth = Math.max(columnWidth, column.getDrawFormat().measureWidth(column, r, config) + 2 * config.getHorizontalPadding());
                // Each row takes the tallest cell across all columns, so rowHeights builds up over
                // the outer column loop from its initial zeros.
                rowHeights[r] = Math.max(rowHeights[r],
                        (int) ((column.getDrawFormat().measureHeight(column, r, config) + 2 * config.getVerticalPadding()) * zoom));
            }
            // The cast truncates, so 45 px at zoom 1.5 gives 67, and the returned width is the sum
            // of these truncated values.
            columnWidths[c] = (int) (columnWidth * zoom);
            width += columnWidths[c];
        }
        int height = titleHeight;
        for (int rowHeight : rowHeights) {
            height += rowHeight;
        }
        // Carries the size only; the rect always starts at the origin.
        return new Rect(0, 0, width, height);
    }

    @Override
    public void onDraw(Canvas canvas, Rect scaleRect, Rect showRect, TableData<T> tableData, TableConfig config) {
        List<Column> columns = tableData.getColumns();
        // Only a change in count triggers a measure here, so changed text or styles with the same
        // counts keep the old sizes until measure is called directly.
        if (columns.size() != columnWidths.length || tableData.getT().size() != rowHeights.length) {
            measure(tableData, config);
        }
        Paint paint = config.getPaint();
        // contentRect follows the scrolled table below its title row, while showContentRect is the
        // on-screen part below the pinned title row.
        Rect contentRect = new Rect(scaleRect.left, scaleRect.top + titleHeight, scaleRect.right, scaleRect.bottom);
        Rect showContentRect = new Rect(showRect.left, showRect.top + titleHeight, showRect.right, showRect.bottom);

        if (config.getContentBackground() != null) {
            config.getContentBackground().drawBackground(canvas, showContentRect, paint);
        }
        if (config.getColumnTitleBackground() != null) {
            config.getColumnTitleBackground().drawBackground(canvas,
                    new Rect(showRect.left, showRect.top, showRect.right, showRect.top + titleHeight), paint);
        }

        // The total width of the fixed columns, wherever they sit in the column order; the
        // scrolling clip starts after it.
        int fixedWidth = 0;
        for (int c = 0; c < columns.size(); c++) {
            if (columns.get(c).isFixed()) {
                fixedWidth += columnWidths[c];
            }
        }

        // Scrolling columns, clipped to the right of the fixed ones.
        canvas.save();
        clipRect.set(showRect.left + fixedWidth, showRect.top, showRect.right, showRect.bottom);
        canvas.clipRect(clipRect);
        // Adding every column's width, including the fixed ones, keeps each scrolling column at
        // its place in the full scrolled layout.
        int x = scaleRect.left;
        for (int c = 0; c < columns.size(); c++) {
            if (!columns.get(c).isFixed()) {
                drawColumn(canvas, c, x, contentRect.top, showRect, tableData, config);
            }
            x += columnWidths[c];
        }
        // Restoring here, before the fixed pass, lets the fixed columns draw into the strip that
        // the clip excluded.
        canvas.restore();

        // Fixed columns, in their order, from the left edge.
        x = showRect.left;
        // Drawn after the scrolling pass so they cover it, and packed together from showRect.left
        // in list order with no gaps for the scrolling columns between them.
        for (int c = 0; c < columns.size(); c++) {
            if (columns.get(c).isFixed()) {
                drawColumn(canvas, c, x, contentRect.top, showRect, tableData, config);
                x += columnWidths[c];
            }
        }

        // Runs last, so it lies over the cells, grid lines and titles.
        if (drawOver != null) {
            drawOver.draw(canvas, contentRect, showContentRect, config);
        }
    }

    @SuppressWarnings("unchecked")
    private void drawColumn(Canvas canvas, int c, int left, int contentTop, Rect showRect, TableData<T> tableData, TableConfig config) {
        Column<T> column = tableData.getColumns().get(c);
        Paint paint = config.getPaint();
        int right = left + columnWidths[c];
        // Skips columns wholly outside the visible horizontal range; a column that only touches an
        // edge is still drawn.
        if (right < showRect.left || left > showRect.right) {
            return;
        }

        // Cells under the title row.
        canvas.save();
        // Keeps cells from painting into the title row, which stays pinned at showRect.top
        // whatever the vertical scroll.
        canvas.clipRect(left, showRect.top + titleHeight, right, showRect.bottom);
        int top = contentTop;
        List<T> rows = tableData.getT();
        for (int r = 0; r < rows.size(); r++) {
            int bottom = top + rowHeights[r];
            // Only rows that overlap the visible area below the title are drawn, but top still
            // advances for every row, so later rows keep their positions.
            if (bottom >= showRect.top + titleHeight && top <= showRect.bottom) {
                cellRect.set(left, top, right, bottom);
                // Takes the column's own data for the row, and the row object itself when the
                // column holds fewer items than the table has rows.
                T data = r < column.getDatas().size() ? column.getDatas().get(r) : rows.get(r);
                cellInfo.set(column, data, column.format(r), c, r);
                column.getDrawFormat().draw(canvas, cellRect, cellInfo, config);
                if (config.getTableGridFormat() != null) {
                    // The grid style must be filled into the shared paint here, because the draw
                    // format has just left it set up for text.
                    config.getContentGridStyle().fillPaint(paint);
                    config.getTableGridFormat().drawContentGrid(canvas, c, r, cellRect, cellInfo, paint);
                }
            }
            top = bottom;
        }
        canvas.restore();

        // The title on top.
        cellRect.set(left, showRect.top, right, showRect.top + titleHeight);
        // Drawn outside the cell clip and after the cells, so the titles stay visible while
        // content scrolls beneath them.
        tableData.getTitleDrawFormat().draw(canvas, column, cellRect, config);
        if (config.getTableGridFormat() != null) {
            config.getColumnTitleGridStyle().fillPaint(paint);
            config.getTableGridFormat().drawColumnTitleGrid(canvas, cellRect, column, c, paint);
        }
    }
}
