package com.dalrevia.jiarbleaar.ble;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The library's two handlers: timerHandler runs the scan cycle, the session timeouts and the
 * reply handling on one thread of its own, one task at a time; callbackHandler hands results to
 * the caller's BleCallback on the main thread.
 */
public class AppHandlers {
    private static AppHandlers instance;

    public final Handler timerHandler;
    public final Handler callbackHandler;

    private AppHandlers() {
        HandlerThread timerThread = new HandlerThread("BleTimer");
        timerThread.start();
        timerHandler = new Handler(timerThread.getLooper());
        callbackHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized AppHandlers getInstance() {
        if (instance == null) {
            instance = new AppHandlers();
        }
        return instance;
    }
}
