/*
 * Base for bottom-popup date pickers that keeps a selected time and an allowed range as epoch
 * milliseconds and turns them into wheel positions. The range defaults to the start of 1900
 * through the end of 2200 and can only be narrowed inside those bounds. Subclasses implement
 * onUpdateTimes to redraw after the selection or limits change. The shared calendar is reused as
 * scratch by every position method, so its fields hold whatever the last call left.
 */
package com.taltevo.android.oa.base.picker;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;

import java.util.Calendar;

public abstract class BaseTimePickerView extends BottomPopupView {

    protected OnTimePickerListener listener;
    protected Calendar calendar;
    protected long selectTimes;
    public static final int DEFAULT_START_YEAR = 1900;
    public static final int DEFAULT_END_YEAR = 2200;
    /**
     * Fixed outer bounds; minLimit and maxLimit start equal to them and are always clamped inside
     * them.
     */
    private long minTimes;
    protected long minLimit;
    private long maxTimes;
    protected long maxLimit;

    public BaseTimePickerView(@NonNull Context context) {
        super(context);
        selectTimes = System.currentTimeMillis();
        calendar = Calendar.getInstance();
        minTimes = getMinTimesByYear();
        minLimit = minTimes;
        maxTimes = getMaxTimesByYear();
        maxLimit = maxTimes;
    }

    /**
     * The month is set before the day, so the day maximum is taken for December (31), giving the
     * last second of December 31, 2200.
     */
    private long getMaxTimesByYear() {
        calendar.set(Calendar.YEAR, DEFAULT_END_YEAR);
        calendar.set(Calendar.MONTH, calendar.getActualMaximum(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
        return calendar.getTimeInMillis();
    }

    /**
     * Same approach as the maximum, giving midnight on January 1, 1900.
     */
    private long getMinTimesByYear() {
        calendar.set(Calendar.YEAR, DEFAULT_START_YEAR);
        calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getActualMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getActualMinimum(Calendar.SECOND));
        return calendar.getTimeInMillis();
    }

    /**
     * Clamps selectTimes into [minLimit, maxLimit] and returns its year minus minLimit's year;
     * e.g. limits starting in 2020 and a selection in 2023 give position 3.
     */
    public int getYearSelectPosition() {
        long time = Math.max(minLimit, selectTimes);
        time = Math.min(maxLimit, time);
        calendar.setTimeInMillis(time);
        int selectYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(minLimit);
        return selectYear - calendar.get(Calendar.YEAR);
    }

    public int getMonthSelectPosition() {
        long time = Math.max(minLimit, selectTimes);
        time = Math.min(maxLimit, time);
        calendar.setTimeInMillis(time);
        int selectMonth = calendar.get(Calendar.MONTH);
        // The month wheels list every month of each year, minLimit's year too, so the position is
        // counted from the first month of the year.
        return selectMonth - calendar.getActualMinimum(Calendar.MONTH);
    }

    public int getDaySelectPosition() {
        long time = Math.max(minLimit, selectTimes);
        time = Math.min(maxLimit, time);
        calendar.setTimeInMillis(time);
        int selectDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Likewise the day wheels start at the first day of the month.
        return selectDay - calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
    }

    public long getSelectTimes() {
        return selectTimes;
    }

    public abstract void onUpdateTimes();

    /**
     * A zero or negative argument keeps the current limit, so one side can be changed on its own;
     * positive values are clamped to the 1900–2200 bounds before onUpdateTimes redraws.
     */
    public void setLimitTimes(long minLimit, long maxLimit) {
        if (minLimit > 0) {
            this.minLimit = Math.max(minLimit, minTimes);
        }
        if (maxLimit > 0) {
            this.maxLimit = Math.min(maxLimit, maxTimes);
        }

        onUpdateTimes();
    }

    public void setOnTimePickerListener(OnTimePickerListener listener) {
        this.listener = listener;
    }

    /**
     * Stored without clamping; the position getters clamp it when they read it.
     */
    public void setSelectTimes(long selectTimes) {
        this.selectTimes = selectTimes;
        onUpdateTimes();
    }
}
