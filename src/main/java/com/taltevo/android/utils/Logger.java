/*
 * Keeps the log switches in static fields shared by the whole process. Debug, info and warning
 * messages reach logcat only while debuggable, and errors always do. logToFile appends a
 * timestamped line through FileUtils.addContentToFile whenever a path is set, checking the path
 * but not the switch.
 */
package com.taltevo.android.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The network layer's log: to logcat while debuggable, and to the log file (logWriteOutPath)
 * while checkoutLogToSDCard is on.
 */
public class Logger {

    private static boolean debuggable = false;
    private static boolean checkoutLogToSDCard = false;
    private static String logWriteOutPath;

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static void setDebuggable(boolean debuggable) {
        Logger.debuggable = debuggable;
    }

    public static boolean isCheckoutLogToSDCard() {
        // Without a path there is nowhere to write, so the switch alone reads as off.
        return checkoutLogToSDCard && logWriteOutPath != null;
    }

    public static void setCheckoutLogToSDCard(boolean checkoutLogToSDCard) {
        Logger.checkoutLogToSDCard = checkoutLogToSDCard;
    }

    public static void setLogWriteOutPath(String path) {
        logWriteOutPath = path;
    }

    public static void d(String tag, String msg) {
        if (debuggable) {
            // String.valueOf writes a null message as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debuggable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (debuggable) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Appends "time tag msg" to the log file.
     */
    public static void logToFile(String tag, String msg) {
        if (logWriteOutPath == null) {
            return;
        }
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        FileUtils.addContentToFile(logWriteOutPath, time + " " + tag + " " + msg);
    }
}
