/*
 * Draws the grid of a time-axis table in which each title cell stands for one half-hour slot of a
 * selected day. A title cell gets a baseline with tick marks at its edges, thin filled bars for
 * the busy periods that fall in its slot, and vertical markers where the user's selected start and
 * end fall. Callers hand over the day, the busy list and the selection through the setters, and
 * drawColumnTitleGrid reads them on every draw. Content cells get full rectangles, except the
 * first column, which gets only a right edge and, on row 0, a top edge. The left/top grid and the
 * outer border draw nothing.
 */
package com.taltevo.android.vendor.modual.remind.table;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.smartTable.data.CellInfo;
import com.taltevo.android.sdk.widget.smartTable.data.column.Column;
import com.taltevo.android.sdk.widget.smartTable.data.format.grid.IGridFormat;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.rest.remind.response.BusyTimeDTO;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TableGridFormat implements IGridFormat, TableConstant {
    /**
     * Reused for every title cell and reset at the start of each draw, so no path is allocated per
     * cell.
     */
    private Path mPath = new Path();
    /**
     * Height of the slot-edge ticks and of the selection markers: 10 dp, converted to pixels once
     * when the object is built.
     */
    private int lineMargin = DensityUtils.dp2px(ModuleApplication.getContext(), 10);
    private Date currentSelectedDate;
    private List<BusyTimeDTO> allBusyTimeList;
    /**
     * Height of a busy bar, measured up from the bottom of the cell.
     */
    private int busyBarOffset = DensityUtils.dp2px(ModuleApplication.getContext(), 4);
    /**
     * Minimum pixel width of a busy bar, so that very short periods still show.
     */
    private int minBarWidth = DensityUtils.dp2px(ModuleApplication.getContext(), 0.5f);
    private int busyColor = ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_147);
    private Long selectedStartTime;
    private Long selectedEndTime;
    private int selectedLineColor = ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_134);

    /**
     * Draws nothing, so this format adds no left or top grid lines.
     */
    @Override
    public void drawLeftAndTopGrid(Canvas c, Rect rect, Paint paint) {

    }

    /**
     * Draws nothing, so the table gets no outer border from this format.
     */
    @Override
    public void drawTableBorderGrid(Canvas c, int left, int top, int right, int bottom, Paint paint) {

    }

    @Override
    public void drawColumnTitleGrid(Canvas c, Rect rect, Column column, int rowNum, Paint paint) {
        mPath.reset();
        // Cell 0 gets only the bottom line and a tick at its right edge. Every other cell also
        // gets a left tick, which coincides with its neighbour's right tick.
        if (rowNum == 0) {
            mPath.moveTo(rect.left, rect.bottom);
            mPath.lineTo(rect.right, rect.bottom);
            mPath.lineTo(rect.right, rect.bottom - lineMargin);
        } else {
            mPath.moveTo(rect.left, rect.bottom - lineMargin);
            mPath.lineTo(rect.left, rect.bottom);
            mPath.lineTo(rect.right, rect.bottom);
            mPath.lineTo(rect.right, rect.bottom - lineMargin);

        }
        c.drawPath(mPath, paint);

        // Cell n starts (n-1) half-hours after midnight. For n=1 the offset is 0 ms, and for n=3
        // it is 3,600,000 ms, giving the slot 01:00–01:30. The float division keeps the half hour,
        // and cell 0's negative offset is never used below.
        long startOfGridableTime = (long) ((60 * 60 * 1000) * ((float) (rowNum - 1) / 2));
        // Slot times are measured from the start of currentSelectedDate, so setCurrentSelectedDate
        // has to run before titles are drawn.
        long startTime = DateUtils.getDayStartTime(currentSelectedDate) + startOfGridableTime;
        // each column covers half an hour
        long endTime = startTime + 1800000L;

        if (rowNum != 0) { // 绘制冲突的时间区域
            // The caller's paint is changed here and is left with the fill style and busy colour,
            // or with the marker stroke settings further down.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(busyColor);


            if (CollectionUtils.isNotEmpty(allBusyTimeList)) {
                for (BusyTimeDTO busyItem : allBusyTimeList) {
                    // Items with a missing or zero start or end are never drawn.
                    if (busyItem == null || busyItem.getStartTime() == null || busyItem.getStartTime() == 0 || busyItem.getEndTime() == null || busyItem.getEndTime() == 0) {
                        continue;
                    }

                    // Clip the busy item to this half-hour slot. An item of non-zero length that
                    // only touches a slot edge is skipped before the one-minute rule.
                    long startTimeTmp = Math.max(busyItem.getStartTime(),startTime);
                    long endTimeTmp = Math.min(busyItem.getEndTime(),endTime);

                    // The first two tests drop items lying wholly outside the slot. With slot
                    // 17:00–17:30, the item 16:00–17:00 clips to 17:00–17:00 and is dropped by the
                    // third test, while a zero-length item at 17:00 is kept.
                    if(startTimeTmp > endTime || endTimeTmp < startTime || (startTimeTmp == endTimeTmp && busyItem.getStartTime() < busyItem.getEndTime())){
                        continue;
                    }

                    // Only items whose end precedes their start can get here; they are dropped.
                    if (startTimeTmp > endTimeTmp) {
                        continue;
                    }

                    // at least one minute is drawn
                    if (endTimeTmp - startTimeTmp < 60000L) {
                        // Because the bar is extended from the clipped start, an item in the
                        // slot's last minute yields a bar reaching past rect.right.
                        endTimeTmp = startTimeTmp + 60000L;
                    }

                    // Time maps linearly onto the 1,800,000 ms slot. With a 60 px cell, 10 minutes
                    // in gives 600000*60/1800000 = 20 px, so x = rect.left + 20. The long
                    // multiplication happens before the division.
                    int startX = (int) (rect.left + (startTimeTmp - startTime) * (rect.right - rect.left) / (endTime - startTime));
                    int endX = (int) (rect.left + (endTimeTmp - startTime) * (rect.right - rect.left) / (endTime - startTime));

                    // Applied after pixel rounding, so even a one-minute bar in a narrow cell
                    // stays visible.
                    if (endX - startX < minBarWidth) {
                        endX = startX + minBarWidth;
                    }

                    c.drawRect(startX, rect.bottom - busyBarOffset, endX, rect.bottom, paint); //绘制冲突的时间区域
                }
            }

            if(hasSelectedTime()){
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                paint.setColor(selectedLineColor);

                // Bounds are inclusive, so a selected time on a boundary such as 17:30 is marked
                // both in the slot ending there and in the slot starting there.
                if(selectedStartTime >= startTime && selectedStartTime <= endTime){

                    int startLineX = (int) (rect.left + (selectedStartTime - startTime) * (rect.right - rect.left) / (endTime - startTime));
                    c.drawLine(startLineX, rect.bottom - lineMargin, startLineX, rect.bottom, paint);
                }

                if(selectedEndTime >= startTime && selectedEndTime <= endTime){
                    int endLineX = (int) (rect.left + (selectedEndTime - startTime) * (rect.right - rect.left) / (endTime - startTime));
                    c.drawLine(endLineX, rect.bottom - lineMargin, endLineX, rect.bottom, paint);
                }
            }

        }
    }

    /**
     * 是否是有效时间区间
     */
    private boolean hasSelectedTime() {
        // The null checks run first, which short-circuits the comparisons before the Long values
        // are unboxed.
        return selectedStartTime != null && selectedStartTime != 0 && selectedEndTime != null && selectedEndTime != 0 && selectedStartTime <= selectedEndTime;
    }

    @Override
    public void drawContentGrid(Canvas c, int col, int row, Rect rect, CellInfo cellInfo, Paint paint) {
        // Only the first column draws partial edges.
        if (col != 0) {
            c.drawRect(rect, paint);
        } else {
            c.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);

            if (row == 0) {
                c.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
            }
        }
    }

    @Override
    public void drawCountGrid(Canvas c, int col, Rect rect, Column column, Paint paint) {
        c.drawRect(rect, paint);
    }

    @Override
    public void drawXSequenceGrid(Canvas c, int row, Rect rect, Paint paint) {
        c.drawRect(rect, paint);
    }

    @Override
    public void drawYSequenceGrid(Canvas c, int col, Rect rect, Paint paint) {
        c.drawRect(rect, paint);
    }

    /**
     * Only the reference is kept; the list is read again on each title draw.
     */
    public void setAllBusyTimeList(List<BusyTimeDTO> allBusyTimeList) {
        this.allBusyTimeList = allBusyTimeList;
    }

    public void setCurrentSelectedDate(Date currentSelectedDate) {
        this.currentSelectedDate = currentSelectedDate;
    }

    /**
     * 设置用户设置的时间
     */
    public void setSelectedTime(Long startTime, Long endTime) {
        // No check is made here; hasSelectedTime ignores missing, zero or reversed pairs at draw
        // time.
        this.selectedStartTime = startTime;
        this.selectedEndTime = endTime;
    }
}
