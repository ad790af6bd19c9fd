/*
 * Maps a calendar date to a day count since the epoch and back, so a week view can ask one
 * listener for a single day's events at a time.
 */
package com.taltevo.android.sdk.widget.weekview;

import java.util.Calendar;
import java.util.List;

public class DayLoader implements WeekViewLoader {

    public interface DayChangeListener {
        List<? extends WeekViewEvent> onDayChange(long startOfDayInMillis);
    }

    private DayChangeListener dayChangeListener;

    public DayLoader(DayChangeListener dayChangeListener) {
        this.dayChangeListener = dayChangeListener;
    }

    public void setDayChangeListener(DayChangeListener dayChangeListener) {
        this.dayChangeListener = dayChangeListener;
    }

    @Override
    public double toWeekViewPeriodIndex(Calendar instance) {
        // This changes the caller's Calendar in place. Setting it to noon keeps the whole-day part
        // of the result stable for time zones less than twelve hours from UTC.
        instance.set(Calendar.HOUR_OF_DAY, 12);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.MILLISECOND, 0);
        long dayStartInMillis = instance.getTimeInMillis();
        // 转换成天
        return dayStartInMillis / (1000f * 60 * 60 * 24);
    }

    @Override
    public List<? extends WeekViewEvent> onLoad(int periodIndex) {
        // 转换成毫秒
        long dayStartInMillis = periodIndex * 1000 * 86400L;
        // The listener must be set before this is called. For example, index 1 gives 86,400,000
        // ms, which is midnight UTC on the epoch's second day.
        return dayChangeListener.onDayChange(dayStartInMillis);
    }

}
