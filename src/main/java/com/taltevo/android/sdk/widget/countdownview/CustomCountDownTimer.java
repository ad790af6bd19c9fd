/*
 * Runs a countdown on the main looper by re-posting one Runnable, which works out the time left
 * from an absolute end time on the elapsedRealtime clock. start resets that end time and runs the
 * first tick at once on the calling thread. stop clears the running flag and any posted tick.
 */
package com.taltevo.android.sdk.widget.countdownview;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down millisInFuture on the main thread, calling onTick every countDownInterval and
 * onFinish at the end. Unlike CountDownTimer it can be stopped and started again.
 */
public abstract class CustomCountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The flag drops a tick that was already running or posted when stop was called.
            if (!running) {
                return;
            }
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                running = false;
                onFinish();
            } else {
                onTick(millisLeft);
                // Waiting at most the time left makes the last wait end at the finish: with 2500
                // ms left and a 1000 ms interval, ticks see about 2500, 1500 and 500, then
                // onFinish runs.
                handler.postDelayed(this, Math.min(countDownInterval, millisLeft));
            }
        }
    };

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Starts from the full time again.
     */
    public synchronized void start() {
        handler.removeCallbacks(tick);
        running = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        tick.run();
    }

    public synchronized void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
