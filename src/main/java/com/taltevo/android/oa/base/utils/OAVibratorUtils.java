package com.taltevo.android.oa.base.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the device, e.g. once a punch has gone through.
 */
public class OAVibratorUtils {

    /**
     * Vibrates once along the pattern (off/on durations in milliseconds), without repeating.
     */
    public static void vibrator(Context context, long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, -1);
        }
    }
}
