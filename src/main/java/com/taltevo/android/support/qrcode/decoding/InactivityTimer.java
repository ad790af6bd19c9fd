/*
 * Finishes the given activity once a fixed delay passes without a call to onActivity. It keeps one
 * scheduled task on a private single-thread executor, and each onActivity replaces the pending
 * task. shutdown cancels the task and stops the executor for good.
 */
package com.taltevo.android.support.qrcode.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scanner after five minutes without a scan, so the camera does not run on.
 */
public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Activity activity;
    private ScheduledFuture<?> future;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    /**
     * Restarts the countdown.
     */
    public void onActivity() {
        cancel();
        // After shutdown nothing is scheduled, because schedule on a shut-down executor would
        // throw a rejection exception.
        if (!executor.isShutdown()) {
            future = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (future != null) {
            // Passing true also interrupts a finish that is already running.
            future.cancel(true);
            future = null;
        }
    }

    public void shutdown() {
        cancel();
        executor.shutdownNow();
    }
}
