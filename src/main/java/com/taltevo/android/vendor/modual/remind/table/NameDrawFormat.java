/*
 * Draws a colleague's name on a single line, ellipsized inside 6 dp side padding. When any busy
 * period of the row touches the selected time range, the name is drawn bold in a highlight color.
 * setSelectedTime stores the range that draw checks through hasSelection and overlapsSelection. A
 * new range takes effect on the next draw. Cells measure 60 by 44 dp.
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
import com.taltevo.android.sdk.widget.smartTable.data.format.draw.TextDrawFormat;
import com.taltevo.android.sdk.widget.smartTable.utils.DrawUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.rest.remind.response.BusyTimeDTO;
import com.taltevo.rest.remind.response.ColleagueRemindDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class NameDrawFormat extends TextDrawFormat<ColleagueRemindDTO> implements TableConstant{

    /**
     * Reused by each drawText call to hold the padded bounds, so drawing allocates no new Rect.
     */
    private Rect textBounds;
    private int textPadding;
    private int selectedColor;
    /**
     * The selected range is in epoch milliseconds; a null or zero value at either end means
     * nothing is selected.
     */
    private Long selectedStart;
    private Long selectedEnd;

    public NameDrawFormat() {
        this.textBounds = new Rect();
        this.textPadding = DensityUtils.dp2px(ModuleApplication.getContext(), 6);
        this.selectedColor = ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_104);
    }

    private boolean overlapsSelection(BusyTimeDTO busyTimeDTO) {
        if (!hasSelection() || busyTimeDTO == null) {
            return false;
        }
        // A null bound counts as 0, so an entry with no start matches any selection that its end
        // time reaches.
        long busyStart = busyTimeDTO.getStartTime() == null ? 0L : busyTimeDTO.getStartTime();
        long busyEnd = busyTimeDTO.getEndTime() == null ? 0L : busyTimeDTO.getEndTime();
        // Both bounds are inclusive: a selection from 10:00 to 10:30 and a busy period from 10:30
        // to 11:00 overlap, because they share the 10:30 instant.
        return busyStart <= selectedEnd && busyEnd >= selectedStart;
    }

    @Override
    public void draw(Canvas canvas, Rect rect, CellInfo<ColleagueRemindDTO> cellInfo, TableConfig config) {
        Paint paint = config.getPaint();
        setTextPaint(config, cellInfo, paint);
        // When the column sets an alignment, it overrides the one setTextPaint chose.
        if (cellInfo.column.getTextAlign() != null) {
            paint.setTextAlign(cellInfo.column.getTextAlign());
        }

        // 忙碌时间与选中时间段相交时，高亮显示姓名
        if (cellInfo.data != null && cellInfo.data.getBusyTimeList() != null && cellInfo.data.getSourceId() != null) {
            boolean overlap = false;
            List<BusyTimeDTO> busyTimeList = cellInfo.data.getBusyTimeList();
            if (CollectionUtils.isNotEmpty(busyTimeList)) {
                // The loop stops at the first overlap, so overlap holds the result for the last
                // entry checked.
                for (BusyTimeDTO busyTimeDTO : busyTimeList) {
                    overlap = overlapsSelection(busyTimeDTO);
                    if (overlap) {
                        break;
                    }
                }
            }
            if (overlap) {
                paint.setFakeBoldText(true);
                paint.setColor(selectedColor);
            } else {
                // Bold is cleared explicitly because the Paint comes from the config rather than
                // from this format; the color stays as setTextPaint left it.
                paint.setFakeBoldText(false);
            }
        }


        drawText(canvas, cellInfo.value, rect, paint);
    }

    @Override
    public int measureHeight(Column<ColleagueRemindDTO> column, int i, TableConfig tableConfig) {
        return DensityUtils.dp2px(ModuleApplication.getContext(), 44);
    }

    @Override
    public int measureWidth(Column<ColleagueRemindDTO> column, int i, TableConfig tableConfig) {
        return DensityUtils.dp2px(ModuleApplication.getContext(), 60);
    }

    @Override
    protected void drawText(Canvas canvas, String text, Rect rect, Paint paint) {
        textBounds.set(rect);
        // Only the left and right sides are inset; the text keeps the full cell height.
        textBounds.left += textPadding;
        textBounds.right -= textPadding;
        DrawUtils.drawSingleTextEllipsize(canvas, paint, textBounds, text);
    }

    /**
     * Either value may be null; a range whose begin is after its end counts as no selection.
     */
    public void setSelectedTime(Long millisBegin, Long millisEnd) {
        this.selectedStart = millisBegin;
        this.selectedEnd = millisEnd;
    }

    private boolean hasSelection() {
        return selectedStart != null && selectedStart != 0L &&
                selectedEnd != null && selectedEnd != 0L &&
                selectedStart <= selectedEnd;
    }
}
