package com.taltevo.android.core.log.strategy.format;

/**
 * Turns an entry into the text its log strategy writes.
 */
public interface FormatStrategy {

    void log(int priority, String tag, String message);
}
