/*
 * Turns epoch milliseconds, Timestamps and Calendars into display strings, and builds millisecond
 * values from date and clock fields. Dates are dotted year.month.day with an optional weekday from
 * DateUtils. Clock times are 12-hour with AM/PM labels cached when the class loads. The relative
 * labels for yesterday, tomorrow, minutes and hours compare calendar days through dayKey rather
 * than elapsed time. All methods use the default time zone through Calendar.getInstance and create
 * a new SimpleDateFormat on each call.
 */
package com.taltevo.android.utils;

import android.content.Context;

import com.taltevo.android.sdk.utils.R;

import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * AM/PM labels of the default locale, read once at class load, with index 0 for AM and index 1
     * for PM. A later locale change does not refresh them.
     */
    static String[] timeString = new DateFormatSymbols().getAmPmStrings();

    public static final String SPACE = " ";

    /**
     * Parses the string with DateUtils.changeString2DateDetail and wraps the result in a
     * default-zone Calendar.
     */
    public static Calendar format4Activity(Context context, String dateEnd) {
        Date parseDate = com.taltevo.android.utils.DateUtils
                .changeString2DateDetail(dateEnd);
        Calendar oCalendar = Calendar.getInstance();
        oCalendar.setTime(parseDate);
        return oCalendar;

    }

    /**
     * A null timestamp gives an empty string, and any other is formatted by DateUtils.formatTime.
     */
    public static String format4Post(Timestamp timestamp, Context context) {
        if (timestamp == null)
            return "";
        return DateUtils.formatTime(timestamp.getTime(), context);
    }

    public static String getDate(Context context, Calendar calendar) {
        return getDate(context, calendar, true);
    }

    /**
     * MONTH is zero-based, hence the +1. The separator is ".0" or "." so month and day are always
     * two digits: month index 2 and day 5 give ".03.05". With isWeek, a space and the weekday from
     * DateUtils follow.
     */
    public static String getDate(Context context, Calendar calendar, boolean isWeek) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String date = year + ((month + 1 < 10) ? ".0" : ".") + (month + 1) + ((day < 10) ? ".0" : ".") + day;

        if (isWeek) {
            return date + SPACE + DateUtils
                    .getWeekOfDate(calendar.getTime(),
                            context);

        } else {
            return date;
        }

    }

    /**
     * Converts HOUR_OF_DAY (0 to 23) to 12-hour form, where 0 and 12 both become 12. Hour 0,
     * minute 7 gives the AM label then 12:07, and 13:45 gives the PM label then 1:45.
     */
    public static String getTimeFromMill(long mill) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mill);

        String amPmLabel = timeString[0];
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 12) {
            amPmLabel = timeString[1];
        }
        hour = (hour % 12 == 0) ? 12 : hour % 12;

        int minute = calendar.get(Calendar.MINUTE);
        return getTime(hour, minute, amPmLabel);

    }

    public static String getDateFromMill(Context context, long mill, boolean isWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mill);
        return getDate(context, calendar, isWeek);
    }

    /**
     * Two lines, start then end, each with date, weekday and clock time.
     */
    public static String getDateTimeValidity(Context context, long startTime, long endTime) {
        StringBuffer sb = new StringBuffer();
        String start = getDateFromMill(context, startTime, true) + SPACE + getTimeFromMill(startTime);
        String end = getDateFromMill(context, endTime, true) + SPACE + getTimeFromMill(endTime);
        sb.append(start).append("\n").append(end);
        return sb.toString();
    }

    /**
     * The start date ends with "~", and the end date goes on the next line.
     */
    public static String getDateValidity(Context context, long startTime, long endTime, boolean isWeek) {
        StringBuffer sb = new StringBuffer();
        String start = getDateFromMill(context, startTime, isWeek);
        String end = getDateFromMill(context, endTime, isWeek);
        sb.append(start).append("~").append("\n")
                .append(end);
        return sb.toString();
    }

    /**
     * A null timestamp gives 1 instead of throwing.
     */
    public static int getDayOfMonth(Timestamp timestamp) {
        if (timestamp == null)
            return 1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp.getTime());
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Zero or negative milliseconds give an empty string, and anything else uses a fixed 24-hour
     * pattern.
     */
    public static String getDefaultDisplay(long timeMillis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        if (timeMillis <= 0) {
            return "";
        }
        return simpleDateFormat.format(new Date(timeMillis));
    }

    /**
     * A null date shows the current time rather than an empty string.
     */
    public static String getDefaultDisplay(Date date) {
        if (date != null) {
            return getDefaultDisplay(date.getTime());
        }

        return getDefaultDisplay(System.currentTimeMillis());
    }

    /**
     * Labels by calendar day, not elapsed time. Days are compared by year and DAY_OF_YEAR together,
     * so a shift across the year end still matches; other years get the full date. targetCalendar
     * is shifted +1, -2, +1 to test each neighbouring day in turn. For example, a target 3 days
     * back is still 2 days behind after +1, so it gets "MM-dd HH:mm".
     */
    public static String getDisplayWithHourMinutes(Context context, long timeMillis) {
        long current = System.currentTimeMillis();

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(current);

        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(timeMillis);

        // 匹配年
        if (currentCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
            // 比昨天还早
            targetCalendar.add(Calendar.DAY_OF_YEAR, +1);
            if (dayKey(currentCalendar) > dayKey(targetCalendar)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                return simpleDateFormat.format(timeMillis);
            } else if (dayKey(currentCalendar) == dayKey(targetCalendar)) {
                //昨天
                return context.getResources().getString(R.string.date_utils_yesterday) + SPACE + new SimpleDateFormat("HH:mm", Locale.CHINA).format(timeMillis);
            }

            // 今天
            targetCalendar.add(Calendar.DAY_OF_YEAR, -1);

            // 比明天还晚
            targetCalendar.add(Calendar.DAY_OF_YEAR, -1);
            if (dayKey(currentCalendar) < dayKey(targetCalendar)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                return simpleDateFormat.format(timeMillis);
            } else if (dayKey(currentCalendar) == dayKey(targetCalendar)) {
                //明天
                return context.getResources().getString(R.string.date_utils_tomorrow) + SPACE + new SimpleDateFormat("HH:mm", Locale.CHINA).format(timeMillis);
            }

            // 今天
            targetCalendar.add(Calendar.DAY_OF_YEAR, +1);
            if (dayKey(currentCalendar) == dayKey(targetCalendar)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
                return simpleDateFormat.format(timeMillis);
            }
        } else {
            // 不同一年
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            return simpleDateFormat.format(timeMillis);
        }

        return "";
    }

    /**
     * Uses the same calendar-day tests as getDisplayWithHourMinutes but shows dates only, and
     * today gets a relative phrase. A target in another calendar year than now gets the full
     * yyyy-MM-dd even if it is only one day away.
     */
    public static String getDisplayWithOutHourMinutes(Context context, long timeMillis) {
        long current = System.currentTimeMillis();

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(current);

        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(timeMillis);

        // 匹配年
        if (currentCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
            // 比昨天还早
            targetCalendar.add(Calendar.DAY_OF_YEAR, +1);
            if (dayKey(currentCalendar) > dayKey(targetCalendar)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
                return simpleDateFormat.format(timeMillis);
            } else if (dayKey(currentCalendar) == dayKey(targetCalendar)) {
                // 昨天
                return context.getResources().getString(R.string.date_utils_yesterday);
            }

            // 今天
            targetCalendar.add(Calendar.DAY_OF_YEAR, -1);

            // 比明天还晚
            targetCalendar.add(Calendar.DAY_OF_YEAR, -1);
            if (dayKey(currentCalendar) < dayKey(targetCalendar)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
                return simpleDateFormat.format(timeMillis);
            } else if (dayKey(currentCalendar) == dayKey(targetCalendar)) {
                // 明天
                return context.getResources().getString(R.string.date_utils_tomorrow);
            }

            // 今天
            targetCalendar.add(Calendar.DAY_OF_YEAR, +1);
            if (dayKey(currentCalendar) == dayKey(targetCalendar)) {
                // A positive value means the target is in the future, and that picks the "later"
                // wording below.
                long value = timeMillis - current;

                // a is the unit divisor, b is the zero point for direction, and c is the unsigned
                // distance.
                long a = 0, b = 0, c = Math.abs(value);
                if (c < 60000) {
                    //一分钟内
                    b = 0;
                    // Under a minute gives "soon" for the future and "just" otherwise, and exactly
                    // zero counts as past.
                    return context.getResources().getString(value > b ? R.string.date_utils_soon : R.string.date_utils_just);
                } else if (c < 3600000) {
                    //划算0-60
                    a = 60000;
                    b = 0;
                    // Whole minutes, truncated: 150000 ms gives 2 followed by the minute-later or
                    // minute-ago string.
                    return (c / a) + context.getResources().getString(value > b ? R.string.date_utils_one_minute_later : R.string.date_utils_one_minute);

                }
                //大于一小时
                a = 3600000;
                b = 0;
                // Whole hours, truncated: 5400000 ms gives 1, so 90 minutes shows as one hour.
                return (c / a) + context.getResources().getString(value > b ? R.string.date_utils_one_hour_later : R.string.date_utils_one_hour);
            }
        } else {
            // 不同一年
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            return simpleDateFormat.format(timeMillis);
        }

        return "";
    }

    /**
     * month is zero-based, as Calendar.set expects. Seconds and milliseconds are not set, so they
     * keep the values of the moment getInstance ran.
     */
    public static long convertDateToMill(int year, int month, int day, int hour, int minute, boolean isAm) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute);

        return calendar.getTimeInMillis();
    }

    /**
     * Keeps the calendar date of dateMill and replaces hour (0 to 23) and minute. Seconds and
     * milliseconds stay those of dateMill.
     */
    public static long getMill(long dateMill, int hour, int minute, String str) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMill);

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), hour, minute);
        return calendar.getTimeInMillis();

    }

    /**
     * A null timestamp gives 1, and other months are returned 1-based.
     */
    public static int getMonth(Timestamp timestamp) {
        if (timestamp == null)
            return 1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp.getTime());
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Output is the label, a tab, the hour, a colon and the minute padded to two digits. 12 is
     * subtracted only for an hour above 12 paired with the PM label, so raw 24-hour input (15, 5,
     * PM) gives 3:05.
     */
    public static String getTime(int hour, int minute, String amPmLabel) {
        StringBuilder builder = new StringBuilder();
        builder.append(amPmLabel).append("\t").append((hour > 12) && (timeString[1].equals(amPmLabel)) ? hour - 12 : hour).append(":").append(String.format("%02d", minute));
        return builder.toString();
    }

    /**
     * DAY_OF_YEAR never exceeds 366, so year times 1000 keeps keys in date order across years. The
     * last day of one year sorts below day 1 of the next, and equal keys mean the same calendar
     * day.
     */
    private static int dayKey(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Current year in the default time zone.
     */
    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Strictly later end only, so equal start and end times return false.
     */
    public static boolean isValidityOk(Context context, long startTime, long endTime) {
        if (endTime > startTime) {
            return true;
        }
        return false;
    }

    /**
     * The time in the given pattern; "" without a time.
     */
    public static String getSdfLogTime(Long timeMillis, String pattern) {
        if (timeMillis == null) {
            return "";
        }
        // Uses the default locale, unlike the fixed Locale.CHINA of getDefaultDisplay. An invalid
        // pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
