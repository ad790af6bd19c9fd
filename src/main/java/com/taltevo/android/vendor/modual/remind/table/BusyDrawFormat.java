/*
 * Draws a colleague's busy periods as filled bars inside one half-hour time cell of a table
 * covering a single day. draw maps the cell's column to a 30-minute window measured from the start
 * of dayDate. It then clips each busy interval to that window and scales it linearly to the cell's
 * pixel width. The busy list for each source id is built once through TableUtils.computeList and
 * kept in a weak cache on this instance.
 */
package com.taltevo.android.vendor.modual.remind.table;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.smartTable.core.TableConfig;
import com.taltevo.android.sdk.widget.smartTable.data.CellInfo;
import com.taltevo.android.sdk.widget.smartTable.data.column.Column;
import com.taltevo.android.sdk.widget.smartTable.data.format.draw.IDrawFormat;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.rest.remind.response.BusyTimeDTO;
import com.taltevo.rest.remind.response.ColleagueRemindDTO;

import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.commons.collections4.CollectionUtils;

public class BusyDrawFormat implements IDrawFormat<ColleagueRemindDTO>, TableConstant{
    private Date dayDate;
    /**
     * Keyed by source id; once a list is stored for an id, later draws reuse it instead of
     * recomputing.
     */
    private WeakHashMap<Long, List<BusyTimeDTO>> busyCache;
    private int minBarWidth;
    private int busyColor;

    public BusyDrawFormat(Date dayDate) {
        this.dayDate = dayDate;
        this.busyCache = new WeakHashMap<>();
        // Lower bound in pixels for a bar's width, so very short intervals stay visible.
        this.minBarWidth = DensityUtils.dp2px(ModuleApplication.getContext(), 0.5f);
        this.busyColor = ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_124);
    }

    @Override
    public void draw(Canvas canvas, Rect rect, CellInfo<ColleagueRemindDTO> cellInfo, TableConfig config) {
        // The source id is required because it is the cache key.
        if (cellInfo == null || cellInfo.data == null || cellInfo.data.getBusyTimeList() == null || cellInfo.data.getSourceId() == null) {
            return;
        }
        // The Paint belongs to the table config, so style, stroke and color are set again on every
        // call.
        Paint paint = config.getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setColor(busyColor);

        // Each column covers half an hour, starting from the second column
        long dayStartTimeMillis = DateUtils.getDayStartTime(dayDate);
        // For col 3, (3-1)/2f gives 1.0 hour, so the window runs from day start plus 3,600,000 ms
        // to plus 5,400,000 ms. Col 2 gives 0.5 hour, and the float division keeps that half-hour
        // step.
        long minTimeMillis = dayStartTimeMillis + (long)((cellInfo.col-1) / 2f * 60 * 60 * 1000);
        long maxTimeMillis = minTimeMillis + 30 * 60 * 1000;
        List<BusyTimeDTO> busyTimeList = busyCache.get(cellInfo.data.getSourceId());
        if (busyTimeList == null) {
            busyTimeList = TableUtils.computeList(cellInfo.data.getBusyTimeList());
            busyCache.put(cellInfo.data.getSourceId(), busyTimeList);
        }
        if (CollectionUtils.isNotEmpty(busyTimeList)) {
            for (BusyTimeDTO busyTimeDTO : busyTimeList) {
                // Entries with a missing or zero bound are skipped.
                if (busyTimeDTO == null || busyTimeDTO.getStartTime() == null || busyTimeDTO.getStartTime() == 0
                        || busyTimeDTO.getEndTime() == null || busyTimeDTO.getEndTime() == 0) {
                    continue;
                }
                // Clipping lets an interval that spans several columns draw only the part inside
                // this cell.
                long startTime = Math.max(busyTimeDTO.getStartTime(), minTimeMillis);
                long endTime = Math.min(busyTimeDTO.getEndTime(), maxTimeMillis);
                if (startTime >= maxTimeMillis || endTime <= minTimeMillis || startTime > endTime) {
                    continue;
                }
                // Clipped pieces shorter than one minute are stretched to a full minute.
                if ((endTime - startTime) < 60000) {
                    endTime = startTime + 60000;
                }
                // With a 60 px cell, a piece starting 15 minutes in gives 900,000 * 60 / 1,800,000
                // = 30 px past rect.left; multiplying before dividing keeps long precision.
                int left = (int) ((startTime-minTimeMillis) * (rect.right-rect.left) / (maxTimeMillis-minTimeMillis) + rect.left);
                int right = (int) ((endTime-minTimeMillis) * (rect.right-rect.left) / (maxTimeMillis-minTimeMillis) + rect.left);
                // This check comes after pixel rounding, because a one-minute piece in a narrow
                // cell can still round to almost no width.
                if ((right - left) < minBarWidth) {
                    right = left + minBarWidth;
                }
                canvas.drawRect(left, rect.top, right, rect.bottom, paint);
            }
        }
    }

    @Override
    public int measureHeight(Column<ColleagueRemindDTO> column, int i, TableConfig tableConfig) {
        return DensityUtils.dp2px(ModuleApplication.getContext(), 44);
    }

    @Override
    public int measureWidth(Column<ColleagueRemindDTO> column, int i, TableConfig tableConfig) {
        return DensityUtils.dp2px(ModuleApplication.getContext(), 25);
    }
}
