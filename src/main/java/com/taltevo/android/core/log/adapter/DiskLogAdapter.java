/*
 * Hands every entry, whatever its priority or tag, straight to the format strategy it was built
 * with.
 */
package com.taltevo.android.core.log.adapter;

import com.taltevo.android.core.log.strategy.format.FormatStrategy;

/**
 * Writes every entry to disk through its format strategy.
 */
public class DiskLogAdapter implements LogAdapter {

    private final FormatStrategy formatStrategy;

    public DiskLogAdapter(FormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        // Returning true makes Logger forward every entry here, EVENT included.
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
