package com.taltevo.android.sdk.widget.weekview;

import java.util.Calendar;
import java.util.List;

/**
 * Loads the events of a week view period (a day or a month) by period index.
 */
public interface WeekViewLoader {
    /**
     * @return the period index of the given time; its fraction is the position inside the period
     */
    double toWeekViewPeriodIndex(Calendar instance);

    List<? extends WeekViewEvent> onLoad(int periodIndex);
}
