/*
 * Default title format: it measures titles in the column title style with a private paint and
 * draws them on the shared paint, zoomed and cut with an ellipsis to fit the column.
 */
package com.taltevo.android.sdk.widget.smartTable.data.format.title;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taltevo.android.sdk.widget.smartTable.core.TableConfig;
import com.taltevo.android.sdk.widget.smartTable.data.column.Column;
import com.taltevo.android.sdk.widget.smartTable.utils.DrawUtils;

/**
 * The column titles in the column title style, when the table data sets no other format.
 */
public class TitleDrawFormat implements ITitleDrawFormat {

    private final Paint measurePaint = new Paint();

    @Override
    public int measureWidth(Column column, TableConfig config) {
        config.getColumnTitleStyle().fillPaint(measurePaint);
        return (int) measurePaint.measureText(column.getColumnName() == null ? "" : column.getColumnName());
    }

    @Override
    public int measureHeight(TableConfig config) {
        config.getColumnTitleStyle().fillPaint(measurePaint);
        Paint.FontMetrics metrics = measurePaint.getFontMetrics();
        // One line of the title font, so every title shares this height.
        return (int) (metrics.descent - metrics.ascent);
    }

    @Override
    public void draw(Canvas c, Column column, Rect rect, TableConfig config) {
        Paint paint = config.getPaint();
        config.getColumnTitleStyle().fillPaint(paint);
        // Scaled here because fillPaint has just reset the size to the style's unzoomed value.
        paint.setTextSize(paint.getTextSize() * config.getZoom());
        // A null name draws nothing, and a title wider than its column is cut with an ellipsis.
        DrawUtils.drawSingleTextEllipsize(c, paint, rect, column.getColumnName());
    }
}
