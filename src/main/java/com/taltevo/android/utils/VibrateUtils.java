/*
 * One process-wide instance wraps the system vibrator; a strength picks a fixed one-shot duration.
 */
package com.taltevo.android.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibrations of three strengths: 1 light, 2 medium, 3 heavy.
 */
public class VibrateUtils {

    /**
     * The first caller's context creates it; later contexts are ignored.
     */
    private static VibrateUtils instance;
    private final Vibrator vibrator;

    private VibrateUtils(Context context) {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static synchronized VibrateUtils getInstance(Context context) {
        if (instance == null) {
            instance = new VibrateUtils(context);
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void vibrate(int strength) {
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // Strength 1 or below, including 0 and negatives, gives 15 ms, 2 gives 40 ms, anything
        // above 2 gives 80 ms.
        long millis = strength <= 1 ? 15 : strength == 2 ? 40 : 80;
        vibrator.vibrate(millis);
    }
}
