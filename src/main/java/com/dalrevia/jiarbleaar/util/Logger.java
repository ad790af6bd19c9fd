package com.dalrevia.jiarbleaar.util;

import android.util.Log;

/**
 * The library's log: every line goes to logcat under one tag, or under the tag given.
 */
public class Logger {
    private static final String TAG = "jiarbleaar";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }
}
