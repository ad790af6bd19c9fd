package com.taltevo.android.core.log.strategy.log;

/**
 * Writes formatted entries out.
 */
public interface LogStrategy {

    void log(int priority, String tag, String message);
}
