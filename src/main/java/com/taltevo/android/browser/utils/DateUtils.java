/*
 * Formats and parses dates with fixed US-locale patterns, and turns a timestamp into a hint
 * relative to now. The hint uses resource text for the last minute, a minute count for the last
 * hour, H:mm for today, a yesterday prefix with H:mm, and then MM-dd or yy-MM-dd dates. Most
 * methods build a fresh SimpleDateFormat per call. formatHintTime instead reuses a static Calendar
 * for the start of today and per-thread cached formats for older dates.
 */
package com.taltevo.android.browser.utils;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final Calendar calendar = Calendar.getInstance();

    /**
     * Each ThreadLocal starts empty in every thread. The static block fills it only for the thread
     * that loads the class, and formatHintTime creates one on first use in any other thread.
     */
    private static ThreadLocal<SimpleDateFormat> shortYearFormatCache = new ThreadLocal<>();
    private static ThreadLocal<SimpleDateFormat> monthDayFormatCache = new ThreadLocal<>();

    static {
        monthDayFormatCache.set(new SimpleDateFormat("MM-dd HH:mm", Locale.US));
        shortYearFormatCache.set(new SimpleDateFormat("yy-MM-dd HH:mm", Locale.US));
    }



    /**
     * A null date formats the current date instead.
     */
    public static String changeDate2String1(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return date != null ? dateFormat.format(date) : dateFormat.format(getCurrentDate());
    }

    public static String changeDate2String2(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.US);
        return dateFormat.format(date);
    }

    public static String changeDate2String3(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return dateFormat.format(date);
    }

    public static String changeDate2StringDetail(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return date != null ? dateFormat.format(date) : dateFormat.format(getCurrentDate());
    }

    /**
     * Returns null for null input or for text that fails to parse; the parse error is only
     * printed.
     */
    public static Date changeString2DateDetail(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            return date !=null ? dateFormat.parse(date) : null;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date changeStringToDate(String date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatHintTime(Date date) {
        return formatHintTime(date.getTime());
    }

    public static Date getCurrentDate() {
        return new Date(System.currentTimeMillis());
    }

    public static String getCurrentTime() {
        return changeDate2StringDetail(new Date(System.currentTimeMillis()));
    }

    /**
     * Example: with now at 14:30, a time of 14:05 gives millis 1,500,000, so the result is "25"
     * followed by the minute resource text. A time 90 seconds ahead gives negative millis and
     * falls through to the calendar branches below.
     */
    public static String formatHintTime(long time) {
        long currentTimeMillis = System.currentTimeMillis();
        long millis = currentTimeMillis - time;
        if (millis > 0l && millis <= 60000L) {
            return ModuleApplication.getContext().getString(R.string.date_utils_just);
        }else if (millis > 0l && millis <= 3600000L) {
            return millis / 60000L + ModuleApplication.getContext().getString(R.string.date_utils_one_minute);
        }else {

            // Rewinds the shared calendar to midnight today, so distance is the offset from the
            // start of today.
            calendar.setTimeInMillis(currentTimeMillis);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            long distance = time - calendar.getTimeInMillis();

            // Same calendar day, including future times later today. The hour is not padded, so
            // 9:05 prints as "9:05".
            if (distance >= 0 && distance < 86400000L) {
                calendar.setTimeInMillis(time);
                String minute;
                if (calendar.get(Calendar.MINUTE) < 10) {
                    minute = "0" + calendar.get(Calendar.MINUTE);
                } else {
                    minute = "" + calendar.get(Calendar.MINUTE);
                }
                return "" + calendar.get(Calendar.HOUR_OF_DAY)+":"+minute;
            } else if (distance >= -86400000L && distance < 0) {
                // Reached for times from midnight yesterday up to midnight today.
                calendar.setTimeInMillis(time);

                String minute;
                if (calendar.get(Calendar.MINUTE) < 10) {
                    minute = "0" + calendar.get(Calendar.MINUTE);
                } else {
                    minute = "" + calendar.get(Calendar.MINUTE);
                }
                return ModuleApplication.getContext().getString(R.string.date_utils_yesterday) + calendar.get(Calendar.HOUR_OF_DAY)+":"+minute;
            } else {
                // Covers times more than a day before midnight, or at least a day after it. A
                // fresh Calendar holds the time, while the static one still holds today's midnight
                // for the year comparison.
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(time);

                if (instance.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                    SimpleDateFormat format = monthDayFormatCache.get();
                    if (format == null) {
                        format = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
                        monthDayFormatCache.set(format);
                    }
                    return format.format(instance.getTime());
                } else {
                    SimpleDateFormat format = shortYearFormatCache.get();
                    if (format == null) {
                        format = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.US);
                        shortYearFormatCache.set(format);
                    }
                    return format.format(instance.getTime());
                }
            }
        }

    }
}
