package com.taltevo.android.oa.base.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibration of the office screens (the automatic punch's notice).
 */
public class OAVibratorUtils {

    /**
     * Vibrates once by pattern (off/on durations in milliseconds, as Vibrator takes them).
     */
    public static void vibrator(Context context, long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, -1);
        }
    }
}
