/*
 * Maps a date to a running month count and back, so a week view can fetch events one month at a
 * time from one listener.
 */
package com.taltevo.android.sdk.widget.weekview;

import java.util.Calendar;
import java.util.List;

public class MonthLoader implements WeekViewLoader {

    public interface MonthChangeListener {
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    private MonthChangeListener monthChangeListener;

    public MonthLoader(MonthChangeListener monthChangeListener) {
        this.monthChangeListener = monthChangeListener;
    }

    public MonthChangeListener getOnMonthChangeListener() {
        return monthChangeListener;
    }

    public void setOnMonthChangeListener(MonthChangeListener monthChangeListener) {
        this.monthChangeListener = monthChangeListener;
    }

    @Override
    public double toWeekViewPeriodIndex(Calendar instance) {
        // Calendar.MONTH is zero-based, and the day adds a fraction. For example, 15 March 2024
        // gives 2024*12 + 2 + 14/30 = 24290.47.
        return instance.get(Calendar.YEAR) * 12 + instance.get(Calendar.MONTH) + (instance.get(Calendar.DAY_OF_MONTH) - 1) / 30.0 ;
    }

    @Override
    public List<? extends WeekViewEvent> onLoad(int periodIndex) {
        // This turns the index back into a year and a one-based month. For example, 24290 gives
        // year 2024 and month 3.
        return monthChangeListener.onMonthChange(periodIndex / 12, periodIndex % 12 + 1);
    }
}
