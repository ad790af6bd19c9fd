/*
 * Draws an overlay on top of a time-based table. When a start/end time selection is set, it draws
 * a filled band with edge lines over the timeline area to the right of the fixed first column. The
 * band's horizontal position comes from mapping the two times onto the span of the selected day.
 * On every call it then draws a top border line and a fading shadow. Callers fill in the day, the
 * time range and the row count through the setters, and draw reads that shared state on each pass.
 */
package com.taltevo.android.vendor.modual.remind.table;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.smartTable.core.TableConfig;
import com.taltevo.android.sdk.widget.smartTable.data.format.selected.IDrawOver;
import com.taltevo.android.sdk.widget.smartTable.utils.DrawUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;

import java.util.Date;

public class TableDrawOver implements IDrawOver, TableConstant {

    /**
     * These dp sizes are converted to pixels once, at construction, using the application context;
     * draw scales them by the table zoom.
     */
    private int firstColumnWidth = DensityUtils.dp2px(ModuleApplication.getContext(), 60f);
    private int rowHeight = DensityUtils.dp2px(ModuleApplication.getContext(), 44f);
    private int shadowHeight = DensityUtils.dp2px(ModuleApplication.getContext(), 8f);

    /**
     * Number of rows the selection band covers vertically.
     */
    private int validCount;
    private Date currentSelectedDate;
    private Long startTime;
    private Long endTime;

    private Rect selectedRect = new Rect();
    private Paint linePaint = new Paint();
    private int selectedStrokeColor;
    private int selectedFillColor;

    public TableDrawOver() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#E0E0E0"));

        mShadowRect = new Rect();
        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setAntiAlias(true);

        selectedFillColor = ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_148);
        selectedStrokeColor = ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_134);
    }

    /**
     * Null or zero for either time, or a start after the end, means no band; the border and shadow
     * are still drawn.
     */
    private boolean isSelectionValid() {
        if (startTime == null || startTime == 0 || endTime == null || endTime == 0 || startTime > endTime) {
            return false;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas, Rect rect, Rect tableRect, TableConfig config) {
        if (isSelectionValid()) {
            // This shadows the field with the zoomed width, e.g. 60dp at zoom 1.5 becomes 90dp
            // worth of pixels.
            int firstColumnWidth = (int)(this.firstColumnWidth * config.getZoom());
            // save/restore keeps the clip limited to the band, so the border and shadow below can
            // still reach the first column.
            canvas.save();

            // clip
            canvas.clipRect(tableRect.left + firstColumnWidth, tableRect.top, tableRect.right, tableRect.bottom);
            // Band height is rowHeight × zoom × validCount, e.g. 44dp, zoom 1 and 3 rows gives
            // 132dp.
            int selectedRectHeight = (int)(rowHeight * config.getZoom() * validCount);
            long currMillionsStartTime = DateUtils.getDayStartTime(currentSelectedDate);
            long currMillionsEndTime = DateUtils.getDayEndTime(currentSelectedDate);
            // Times are mapped linearly across the timeline width (rect width minus the first
            // column). A start at mid-day lands about halfway past the first column. Times outside
            // the day map beyond the rect, and the clip above trims them.
            if (startTime <= currMillionsEndTime && endTime >= currMillionsStartTime) {
                long left = (startTime - currMillionsStartTime) * (rect.right - rect.left - firstColumnWidth)/(currMillionsEndTime - currMillionsStartTime) + rect.left + firstColumnWidth;
                long right = (endTime - currMillionsStartTime) * (rect.right - rect.left - firstColumnWidth)/(currMillionsEndTime - currMillionsStartTime) + rect.left + firstColumnWidth;
                selectedRect.set((int) left, rect.top, (int) right, rect.top + selectedRectHeight);
            } else if (startTime >= currMillionsStartTime && startTime <= currMillionsEndTime){
                int left = (int)((startTime - currMillionsStartTime) * (rect.right - rect.left - firstColumnWidth)/(currMillionsEndTime - currMillionsStartTime) + rect.left + firstColumnWidth);
                selectedRect.set(left, rect.top, rect.right, rect.top + selectedRectHeight);
            } else if (endTime >= currMillionsStartTime && endTime <= currMillionsEndTime) {
                int right = (int)((endTime - currMillionsStartTime) * (rect.right - rect.left - firstColumnWidth)/(currMillionsEndTime - currMillionsStartTime) + rect.left + firstColumnWidth);
                selectedRect.set(rect.left + firstColumnWidth, rect.top, right, rect.top + selectedRectHeight);
            } else {
                // No overlap with the selected day leaves an empty rect.
                selectedRect.set(0, 0, 0, 0);
            }

            if (DrawUtils.isMixRect(tableRect, selectedRect.left, selectedRect.top, selectedRect.right, selectedRect.bottom)) {
                // drawFill
                Paint paint = config.getPaint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(selectedFillColor);
                canvas.drawRect(selectedRect, paint);

                // drawStroke
                paint.setStrokeWidth(1f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(selectedStrokeColor);
                // Only the left and right edges are stroked; the band has no top or bottom line.
                canvas.drawLine(selectedRect.left, selectedRect.top, selectedRect.left, selectedRect.bottom, paint);
                canvas.drawLine(selectedRect.right, selectedRect.top, selectedRect.right, selectedRect.bottom, paint);
            }
            canvas.restore();
        }

        // top border
        canvas.drawLine(tableRect.left, tableRect.top, tableRect.right, tableRect.top, linePaint);
        mShadowRect.set(tableRect.left, tableRect.top, tableRect.right, tableRect.top + shadowHeight);
        // The gradient uses absolute canvas coordinates, so it is rebuilt only when the table top
        // moves. The gradient runs vertically, so a change in left alone does not need a rebuild.
        if (mShadowGradient == null || mShadowGradientTop != tableRect.top) {
            mShadowGradientTop = tableRect.top;
            mShadowGradient = new LinearGradient(
                    tableRect.left, tableRect.top,
                    tableRect.left, tableRect.top + shadowHeight,
                    Color.parseColor("#0D000000"),
                    Color.parseColor("#00000000"),
                    Shader.TileMode.CLAMP);
        }
        mShadowPaint.setShader(mShadowGradient);
        canvas.drawRect(mShadowRect, mShadowPaint);
    }

    /**
     * Cached shader and the top it was built for, reused between draws.
     */
    private LinearGradient mShadowGradient;
    private int mShadowGradientTop;

    private Rect mShadowRect;
    private Paint mShadowPaint;

    /**
     * This must be set before a valid selection is drawn, because draw derives the day's start and
     * end bounds from it.
     */
    public void setCurrentSelectedDate(Date currentSelectedDate) {
        this.currentSelectedDate = currentSelectedDate;
    }

    /**
     * Times use the same units as the DateUtils day bounds; passing null or 0 hides the band.
     */
    public void setSelectedTime(Long startTime, Long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }
}
