/*
 * Passes each log entry to the adapters added through addLogAdapter. log walks the shared static
 * list in the order the adapters were added and gives the entry to each adapter whose isLoggable
 * accepts it. Adding, clearing and logging all hold the class lock, so they never interleave, and
 * one thread's entry is written out completely before the next starts. An entry logged before any
 * adapter is added goes nowhere. levelName turns a priority into the short mark that the text
 * format writes.
 */
package com.taltevo.android.core.log;

import com.taltevo.android.core.log.adapter.LogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's file logger: hands each entry to its adapters (LoggerManager installs the disk one).
 * Levels are android.util.Log's, and EVENT (8) marks a statistics event.
 */
public final class Logger {

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    public static final int EVENT = 8;

    private static final List<LogAdapter> logAdapters = new ArrayList<>();

    private Logger() {
    }

    public static synchronized void addLogAdapter(LogAdapter adapter) {
        // A null adapter is dropped here, so log never meets one.
        if (adapter != null) {
            logAdapters.add(adapter);
        }
    }

    public static synchronized void clearLogAdapters() {
        logAdapters.clear();
    }

    /**
     * A statistics event (its text, usually JSON).
     */
    public static void event(String event) {
        log(EVENT, null, event);
    }

    public static synchronized void log(int priority, String tag, String message) {
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }

    public static String levelName(int priority) {
        switch (priority) {
            case VERBOSE:
                return "V";
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            case ERROR:
                return "E";
            case ASSERT:
                return "A";
            case EVENT:
                return "EVENT";
            default:
                // Any other priority is written as its number, e.g. 9 gives "9".
                return String.valueOf(priority);
        }
    }
}
