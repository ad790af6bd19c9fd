/*
 * Draws the table's column titles. Each title cell has a fixed size and gets the configured
 * background first, then the column name in the title style with its text size scaled by the zoom.
 * The name is placed in a horizontal span centred on the cell's left edge, slightly above the
 * cell's vertical middle.
 */
package com.taltevo.android.vendor.modual.remind.table;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.smartTable.core.TableConfig;
import com.taltevo.android.sdk.widget.smartTable.data.column.Column;
import com.taltevo.android.sdk.widget.smartTable.data.format.bg.ICellBackgroundFormat;
import com.taltevo.android.sdk.widget.smartTable.data.format.title.ITitleDrawFormat;
import com.taltevo.android.sdk.widget.smartTable.utils.DrawUtils;
import com.taltevo.android.utils.DensityUtils;

public class TimeDrawFormat implements ITitleDrawFormat, TableConstant {
    private int textPadding = DensityUtils.dp2px(ModuleApplication.getContext(), 11);

    @Override
    public int measureWidth(Column column, TableConfig config) {
        // Fixed at 25 dp, whatever the column or config.
        return DensityUtils.dp2px(ModuleApplication.getContext(), 25);
    }

    @Override
    public int measureHeight(TableConfig config) {
        // Fixed at 28 dp, whatever the config.
        return DensityUtils.dp2px(ModuleApplication.getContext(), 28);
    }

    @Override
    public void draw(Canvas c, Column column, Rect rect, TableConfig config) {
        Paint paint = config.getPaint();

        ICellBackgroundFormat<Column> columnCellBackgroundFormat = config.getColumnCellBackgroundFormat();

        if (columnCellBackgroundFormat != null) {
            columnCellBackgroundFormat.drawBackground(c, rect, column, config.getPaint());
        }

        config.getColumnTitleStyle().fillPaint(paint);


        // Scaled only after fillPaint has applied the title style.
        paint.setTextSize(paint.getTextSize() * config.getZoom());

        drawColumnName(c, column, rect, paint);
    }

    private void drawColumnName(Canvas c, Column column, Rect rect, Paint paint) {
        String text = column.getColumnName();
        // The span runs from L - W/2 to L + W/2, where W is the cell width; for L=100 and R=160
        // that is 70 to 130, centred on rect.left.
        float centerX = DrawUtils.getTextCenterX((rect.left * 3 - rect.right) / 2, (rect.left + rect.right) / 2, paint);
        // The vertical midpoint is raised by textPadding/2, that is 5.5 dp.
        float centerY = DrawUtils.getTextCenterY((rect.top + rect.bottom - textPadding) / 2, paint);
        c.drawText(text, centerX, centerY, paint);
    }
}
