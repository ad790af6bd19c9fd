/*
 * Shows a remaining time in a text view, updates it once a second from an Android CountDownTimer,
 * and calls the end listener when the timer finishes. Each start cancels any running timer first.
 * Detaching from the window cancels it too, so no timer keeps updating a removed view.
 */
package com.taltevo.android.sdk.widget.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Counts down from the given milliseconds, showing "HH:mm:ss" (mhourType 1: hours may pass 24
 * instead of wrapping), and tells the listener when it reaches zero.
 */
public class CountdownView extends AppCompatTextView {
    public int mhourType;
    private CountDownTimer timer;
    private OnCountdownEndListener endListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        stop();
        // Zero or negative time shows 00:00:00 at once and starts no timer, so the end listener is
        // not called.
        if (millis <= 0) {
            show(0);
            return;
        }
        show(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                if (endListener != null) {
                    endListener.onEnd(CountdownView.this);
                }
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (mhourType != 1) {
            // Seconds are truncated: 90061000 ms is 90061 s, or 25 h 1 min 1 s. It is shown as
            // 01:01:01, or as 25:01:01 when mhourType is 1.
            hours = hours % 24;
        }
        setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60));
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.endListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
