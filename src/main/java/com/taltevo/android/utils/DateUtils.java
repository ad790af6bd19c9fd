package com.taltevo.android.utils;

import android.content.Context;

import com.taltevo.android.R;

import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time conversion between Date, millis and the text formats the server and the screens
 * use ("yyyy-MM-dd HH:mm:ss" from the server; shorter forms for display), day boundaries, and
 * comparisons. Local time zone throughout; Locale.CHINA keeps digits fixed.
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String format(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static String format(String pattern, long millis) {
        return format(pattern, new Date(millis));
    }

    /**
     * The text parsed with pattern, or null when it is empty or does not parse.
     */
    private static Date parse(String pattern, String text) {
        if (Utils.isNullString(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- Date / millis to text ----

    /** "2024-03-05" */
    public static String changeDate2String1(Date date) {
        return format("yyyy-MM-dd", date);
    }

    /** "2024-03-05 14:07" */
    public static String changeDate2String3(Date date) {
        return format("yyyy-MM-dd HH:mm", date);
    }

    /** "03-05 14:07" */
    public static String changeDate2String4(Date date) {
        return format("MM-dd HH:mm", date);
    }

    /** "3月5日 14:07" */
    public static String changeDate2StringCN(Date date) {
        return format("M月d日 HH:mm", date);
    }

    /** "3月5日", for a date of this year */
    public static String changeDate2StringCN2(Date date) {
        return format("M月d日", date);
    }

    /** "2024年3月5日" */
    public static String changeDate2StringCN3(Date date) {
        return format("yyyy年M月d日", date);
    }

    /** "2024年3月5日" */
    public static String changeDateStringCN(long millis) {
        return format("yyyy年M月d日", millis);
    }

    /** "14:07" */
    public static String changeDate2StringHourMinutes(Date date) {
        return format("HH:mm", date);
    }

    /** "14:07" */
    public static String getHourAndMinTime(long millis) {
        return format("HH:mm", millis);
    }

    /** "2024-03-05" */
    public static String getYearMonthDay(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** The time in the pattern; "" for no time (null). */
    public static String changeStringTime(Long millis, String pattern) {
        return millis == null ? "" : format(pattern, millis);
    }

    /**
     * "03-05 14:07:09"; "" for a time of 0 or before.
     */
    public static String getTimeWithOutYearAndMillis(long millis) {
        return millis <= 0 ? "" : format("MM-dd HH:mm:ss", millis);
    }

    /**
     * "03月05日 周二" (the weekday from getWeekOfDate).
     */
    public static String getMonthDayWeekDay(Context context, long millis) {
        return format("MM月dd日", millis) + " " + getWeekOfDate(new Date(millis), context);
    }

    /**
     * The weekday's name (R.array.date_utils_week_days, Sunday first).
     */
    public static String getWeekOfDate(Date date, Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String[] days = context.getResources().getStringArray(R.array.date_utils_week_days);
        return days[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The device time as "yyyy-MM-dd HH:mm:ss" (Timestamp.valueOf reads it). */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /** The device's time zone id, e.g. "Asia/Shanghai". */
    public static String getTimeZome() {
        return TimeZone.getDefault().getID();
    }

    /** Two digits at least, e.g. 5 -> "05". */
    public static String formatNum(int number) {
        return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
    }

    /** The minute of a half-hour picker index: 0 -> "00", 1 -> "30". */
    public static String getHalfHour(int index) {
        return index == 0 ? "00" : "30";
    }

    /** The half of a day of a picker index: 0 -> AM, 1 -> PM (the locale's words). */
    public static String getHalfDay(int index) {
        return new DateFormatSymbols().getAmPmStrings()[index == 0 ? 0 : 1];
    }

    /**
     * A countdown as "HH:mm:ss", e.g. 3723000 -> "01:02:03".
     */
    public static String getCountdownTime(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return formatNum((int) (seconds / 3600)) + ":" + formatNum((int) (seconds % 3600 / 60)) + ":" + formatNum((int) (seconds % 60));
    }

    // ---- relative display ----

    /**
     * A time for a list: "just now", "N minutes ago" and "N hours ago" today, "yesterday HH:mm",
     * "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(long millis, Context context) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        if (isSameDay(millis, now) && diff >= 0) {
            if (diff < MINUTE) {
                return context.getString(R.string.date_utils_just);
            } else if (diff < HOUR) {
                return (diff / MINUTE) + context.getString(R.string.date_utils_one_minute);
            }
            return (diff / HOUR) + context.getString(R.string.date_utils_one_hour);
        }
        if (isSameDay(millis + DAY, now)) {
            return context.getString(R.string.date_utils_yesterday) + " " + format("HH:mm", millis);
        }
        if (isThisYear(millis)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatTimeForComment(long millis, Context context) {
        return formatTime(millis, context);
    }

    public static String formatTime2String(long millis, Context context) {
        return formatTime(millis, context);
    }

    public static String formatTimeForTask(Timestamp time, Context context) {
        return time == null ? "" : formatTime(time.getTime(), context);
    }

    // ---- text to Date / millis ----

    /** Parses "yyyy-MM-dd HH:mm:ss"; null when it does not parse. */
    public static Date changeString2DateDetail(String text) {
        return parse("yyyy-MM-dd HH:mm:ss", text);
    }

    /** Parses "yyyy-MM-dd HH:mm"; null when it does not parse. */
    public static Date changeString2DateDetail2(String text) {
        return parse("yyyy-MM-dd HH:mm", text);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" with its time, or "yyyy-MM-dd" at the day's start; null when
     * neither parses.
     */
    public static Date changeStringToDate(String text) {
        Date date = parse("yyyy-MM-dd HH:mm:ss", text);
        return date != null ? date : parse("yyyy-MM-dd", text);
    }

    public static Date changLong2Date(Long millis) {
        return new Date(millis);
    }

    /** Millis kept as text (a saved draft) back to millis; null when it is not a number. */
    public static Long timeStrToSecond(String text) {
        try {
            return Long.valueOf(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first moment of a month given as "2024年3月". */
    public static long getYearMonthByStr(String text) {
        Date date = parse("yyyy年M月", text);
        return date == null ? 0 : date.getTime();
    }

    /** The leading digits of s as a number, 0 when there are none, e.g. "12日" -> 12. */
    public static int getIntegerFromString(String s) {
        if (s == null) {
            return 0;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : s.trim().toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            digits.append(c);
        }
        return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
    }

    // ---- day boundaries and arithmetic ----

    public static long getDayMinTimes(long millis) {
        return getDayStartTime(millis);
    }

    public static long getDayStartTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getDayStartTime(Date date) {
        return getDayStartTime(date.getTime());
    }

    /** The last millisecond of the day. */
    public static long getDayEndTime(long millis) {
        return getDayStartTime(millis) + DAY - 1;
    }

    public static long getDayEndTime(Date date) {
        return getDayEndTime(date.getTime());
    }

    /** The same time of day, days later (earlier when negative). */
    public static long getNextDay(long millis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTimeInMillis();
    }

    /** Whole days from the first to the second date, by calendar day. */
    public static int daysBetween(Calendar first, Calendar second) {
        long start = getDayStartTime(first.getTimeInMillis());
        long end = getDayStartTime(second.getTimeInMillis());
        return (int) Math.round((end - start) / (double) DAY);
    }

    /** The number of days of a month (1 to 12). */
    public static int getMaxDayByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The time from now (the server's time) until start, 0 once it has passed. */
    public static long getCountDown(long start, long now) {
        return Math.max(0, start - now);
    }

    // ---- comparisons ----

    private static boolean same(Date a, Date b, String pattern) {
        return a != null && b != null && format(pattern, a).equals(format(pattern, b));
    }

    public static boolean isSameDay(Date a, Date b) {
        return same(a, b, "yyyyMMdd");
    }

    public static boolean isSameDay(long a, long b) {
        return isSameDay(new Date(a), new Date(b));
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        return a != null && b != null && isSameDay(a.getTime(), b.getTime());
    }

    public static boolean isSameMinute(Date a, Date b) {
        return same(a, b, "yyyyMMddHHmm");
    }

    public static boolean isSameYear(Date a, Date b) {
        return same(a, b, "yyyy");
    }

    public static boolean isSameYear(Calendar a, Calendar b) {
        return a != null && b != null && isSameYear(a.getTime(), b.getTime());
    }

    public static boolean isSameMonth(Calendar a, Calendar b) {
        return a != null && b != null && same(a.getTime(), b.getTime(), "yyyyMM");
    }

    public static boolean isThisYear(long millis) {
        return isSameYear(new Date(millis), new Date());
    }
}
