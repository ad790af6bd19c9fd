package com.taltevo.android.core.log.adapter;

/**
 * Where Logger hands each entry: the adapter decides whether it takes an entry and writes it out.
 */
public interface LogAdapter {

    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
