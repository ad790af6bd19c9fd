/*
 * Two calendars count as the same day when their YEAR and DAY_OF_YEAR fields match, each read in
 * its own time zone, whatever the time of day.
 */
package com.taltevo.android.sdk.widget.weekview;

import java.util.Calendar;

/**
 * Date helpers of the week view.
 */
public class WeekViewUtil {

    public static boolean isSameDay(Calendar dayOne, Calendar dayTwo) {
        return dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR)
                && dayOne.get(Calendar.DAY_OF_YEAR) == dayTwo.get(Calendar.DAY_OF_YEAR);
    }
}
