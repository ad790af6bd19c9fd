package com.taltevo.android.oa.punch.utils;

import java.util.Locale;

/**
 * Time helpers of the punch screens.
 */
public class PunchUtils {

    /**
     * A punch rule's time of day, given in milliseconds from midnight, as "HH:mm" (29400000 gives
     * "08:10").
     */
    public static String getPreHHMMByMillisecond(long millis) {
        long minutes = millis / 60000;
        return String.format(Locale.US, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }
}
