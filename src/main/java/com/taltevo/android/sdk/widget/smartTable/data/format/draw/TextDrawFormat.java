/*
 * Default cell format of a column: it measures a row's formatted text in the content style and
 * draws it centred vertically, scaled by the zoom. Measuring uses a private paint, while draw
 * overwrites the config's shared paint.
 */
package com.taltevo.android.sdk.widget.smartTable.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taltevo.android.sdk.widget.smartTable.core.TableConfig;
import com.taltevo.android.sdk.widget.smartTable.data.CellInfo;
import com.taltevo.android.sdk.widget.smartTable.data.column.Column;
import com.taltevo.android.sdk.widget.smartTable.utils.DrawUtils;

/**
 * Draws a cell's text in the content style, on one line, centred vertically.
 */
public class TextDrawFormat<T> implements IDrawFormat<T> {

    /**
     * Kept apart so that measure passes never change the shared drawing paint.
     */
    private final Paint measurePaint = new Paint();

    @Override
    public int measureWidth(Column<T> column, int position, TableConfig config) {
        config.getContentStyle().fillPaint(measurePaint);
        String value = column.format(position);
        return (int) measurePaint.measureText(value == null ? "" : value);
    }

    @Override
    public int measureHeight(Column<T> column, int position, TableConfig config) {
        config.getContentStyle().fillPaint(measurePaint);
        Paint.FontMetrics metrics = measurePaint.getFontMetrics();
        // Every row gets the same height, one line of the content font (descent minus ascent),
        // whatever its text.
        return (int) (metrics.descent - metrics.ascent);
    }

    @Override
    public void draw(Canvas c, Rect rect, CellInfo<T> cellInfo, TableConfig config) {
        Paint paint = config.getPaint();
        setTextPaint(config, cellInfo, paint);
        // A column's own alignment overrides the style's, which fillPaint has just set; null keeps
        // the style's alignment.
        if (cellInfo.column.getTextAlign() != null) {
            paint.setTextAlign(cellInfo.column.getTextAlign());
        }
        drawText(c, cellInfo.value, rect, paint);
    }

    /**
     * Null text draws nothing; x follows the paint's alignment, and the baseline puts the text's
     * middle on the cell's vertical centre.
     */
    protected void drawText(Canvas c, String value, Rect rect, Paint paint) {
        if (value == null) {
            return;
        }
        c.drawText(value, DrawUtils.getTextCenterX(rect.left, rect.right, paint),
                DrawUtils.getTextCenterY(rect.centerY(), paint), paint);
    }

    /**
     * The content style, scaled by the table's zoom.
     */
    public void setTextPaint(TableConfig config, CellInfo<T> cellInfo, Paint paint) {
        config.getContentStyle().fillPaint(paint);
        // Example: a 39 px style size at zoom 1.5 draws at 58.5 px, in line with the zoomed
        // measured widths.
        paint.setTextSize(paint.getTextSize() * config.getZoom());
    }
}
