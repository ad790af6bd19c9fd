/*
 * Formats millisecond timestamps into display strings using shared formatters whose patterns come
 * from string resources. formatTime compares the timestamp with the current local day to choose a
 * form: a just-now or minutes-ago label, time of day, yesterday plus time, or weekday plus time
 * inside the current Monday-based week. Outside that week it uses month-day with time in the same
 * year and a full date otherwise. getWeekStrOfDate supplies the weekday name for the current-week
 * case.
 */
package com.taltevo.android.oa.base.utils;

import android.content.res.Resources;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OADateUtils {
    public static final long ONE_HOUR = 1000 * 60 * 60;
    /**
     * The int product (86,400,000) fits before widening to long, and ONE_WEEK is computed in long.
     */
    public static final long ONE_DAY = 1000 * 60 * 60 * 24;
    public static final long ONE_MINUTE = 1000 * 60;
    public static final long ONE_WEEK = ONE_DAY * 7;

    /**
     * Built once at class load from the application context, so that context must be available
     * before this class is first touched.
     */
    private static final SimpleDateFormat dateFormatMMdd = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_mmdd));
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_hhmm));
    private static final SimpleDateFormat dateFormatMdHhMm = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_mmdd_hhmm));
    private static final SimpleDateFormat dateFormat_ym = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_yyyy_mm));
    private static final SimpleDateFormat dateFormatMd = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_md));
    private static final SimpleDateFormat dateFormat_ymd = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_yyyy_md));
    private static final SimpleDateFormat dateFormat_ymd_2 = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_yyyy_mmdd));
    private static final SimpleDateFormat sdf = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_yyyy_mmdd_2));
    private static final SimpleDateFormat dateFormat_ymdHm = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_yyyy_md_hhmm));
    private static final SimpleDateFormat dateFormat_ymdHm_2 = new SimpleDateFormat(ModuleApplication.getContext().getString(R.string.date_format_yyyy_mmdd_hhmm));


    /**
     * 格式化日期为方便阅读
     */
    public static String formatTime(long time) {
        Resources resources = ModuleApplication.getContext().getResources();
        long whenUtcMillis = time;  //待格式化的时间
        long nowUtcMillis = System.currentTimeMillis();
        // Positive when the timestamp is in the past; diffMinutes truncates, so 119 seconds gives
        // 1 minute.
        long diffMillis = nowUtcMillis - whenUtcMillis;
        long diffSeconds = diffMillis / 1000;
        long diffMinutes = diffSeconds / 60;

        long today = 0L;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(nowUtcMillis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // today holds local midnight of the current day and is reused to reset cal after the
        // yesterday check.
        today = cal.getTimeInMillis();

        Calendar whienCal = Calendar.getInstance();
        whienCal.setTimeInMillis(whenUtcMillis);
        // 查看是否为同一天
        if (cal.get(Calendar.YEAR) == whienCal.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == whienCal.get(Calendar.DAY_OF_YEAR)) {
            // 与当前时间相差 1 分钟内
            if (diffMillis < ONE_MINUTE) {
                return resources.getString(R.string.date_utils_just);
                // 与当前时间相差1小时以内
            } else if (diffMillis < ONE_HOUR) {
                // Reached for 1 to 59 minutes ago on the same day, e.g. 30 minutes earlier gives
                // "30" followed by the minutes suffix.
                return diffMinutes + resources.getString(R.string.date_utils_one_minute);
            }
            return timeFormat.format(whenUtcMillis);
        }
        // 查看是否为昨天
        cal.add(Calendar.DAY_OF_MONTH, -1);
        if (cal.get(Calendar.YEAR) == whienCal.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == whienCal.get(Calendar.DAY_OF_YEAR)) {
            return resources.getString(R.string.date_utils_yesterday) + timeFormat.format(whienCal.getTime());
        }

        cal.setTimeInMillis(today);

        // 查看是否在本周
        boolean isCurrentWeek = false;
        // Read before setFirstDayOfWeek changes the calendar; the value 1 tested below is
        // Calendar.SUNDAY.
        int currentDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // This stays inside the calendar's current week, which is set to start on Sunday.
        // With Sunday-first weeks, on a Sunday it lands on the next day, so one week is
        // subtracted. For example, Sunday the 7th goes to Monday the 8th, then back to Monday the
        // 1st.
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        long mondayMillisTime = cal.getTimeInMillis();
        // 如果今天为星期天，则差距反而才是一周，特殊情况需要做处理
        if (currentDayOfWeek == 1) {
            mondayMillisTime = mondayMillisTime - ONE_WEEK;
        }

        // Both bounds are exclusive, so the window covers the seven days after Monday midnight.
        if (whenUtcMillis > mondayMillisTime && whenUtcMillis < mondayMillisTime + ONE_WEEK) {
            isCurrentWeek = true;
        }

        if (isCurrentWeek) {
            return getWeekStrOfDate(whenUtcMillis) + " " + timeFormat.format(whienCal.getTime());
        }

        // Reset to now so the year comparison uses the current year rather than the adjusted
        // Monday.
        cal.setTimeInMillis(nowUtcMillis);
        if (cal.get(Calendar.YEAR) == whienCal.get(Calendar.YEAR)) {
            return dateFormatMdHhMm.format(whienCal.getTime());
        } else {
            return dateFormat_ymd_2.format(whienCal.getTime());
        }
    }

    public static String getDateStr2ByTimes(long timestamp) {
        // Zero and negative timestamps give an empty string rather than an epoch date.
        if (timestamp <= 0) {
            return "";
        }

        return dateFormatMd.format(timestamp);
    }

    public static String getDateStrByTimes(long timestamp) {
        if (timestamp <= 0) {
            return "";
        }

        return dateFormat_ymd.format(timestamp);
    }

    public static String getWeekStrOfDate(long date) {
        String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // Sunday-first array directly, e.g. Wednesday (4) gives index 3.
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return weeks[index < 0 ? 0 : index];
    }

}
