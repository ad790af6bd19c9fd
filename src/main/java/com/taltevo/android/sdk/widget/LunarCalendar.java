/*
 * Turns a date into lunar month, day and leap flag through android.icu's ChineseCalendar, then
 * builds the Chinese text from three lookup tables.
 */
package com.taltevo.android.sdk.widget;

import android.icu.util.ChineseCalendar;

import java.util.Date;

/**
 * The Chinese lunar date of a solar date, e.g. "农历三月初五" (or "闰四月初一" in a leap month).
 */
public class LunarCalendar {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final int lunarMonth;
    private final int lunarDay;
    private final boolean leapMonth;

    private LunarCalendar(int lunarMonth, int lunarDay, boolean leapMonth) {
        this.lunarMonth = lunarMonth;
        this.lunarDay = lunarDay;
        this.leapMonth = leapMonth;
    }

    public static LunarCalendar solar2Lunar(Date date) {
        ChineseCalendar calendar = new ChineseCalendar(date);
        // ICU months count from 0, so 1 is added here and 1 is taken away again when MONTHS is
        // indexed.
        return new LunarCalendar(calendar.get(ChineseCalendar.MONTH) + 1,
                calendar.get(ChineseCalendar.DAY_OF_MONTH),
                calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1);
    }

    /**
     * The lunar day ("初五"), after its month ("农历三月") when showMonth.
     */
    public String getLunar(boolean showMonth) {
        StringBuilder sb = new StringBuilder();
        if (showMonth) {
            sb.append(leapMonth ? "闰" : "农历").append(MONTHS[lunarMonth - 1]).append("月");
        }
        sb.append(dayName(lunarDay));
        return sb.toString();
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        // day / 10 picks the prefix and (day - 1) % 10 picks the unit: 5 gives 初五, 15 gives 十五 and
        // 21 gives 廿一. Days 10 and 20 are handled above because this formula would give 十十 and 廿十.
        return TENS[day / 10] + DIGITS[(day - 1) % 10];
    }
}
