package com.taltevo.android.oa.punch.utils;

import java.util.Locale;

/**
 * Helpers of the punch screens.
 */
public class PunchUtils {

    /**
     * The "HH:mm" of a rule time given in milliseconds from the start of the day, e.g. 29400000 -> "08:10".
     */
    public static String getPreHHMMByMillisecond(long millisecond) {
        long minutes = millisecond / 60000;
        return String.format(Locale.CHINA, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }
}
