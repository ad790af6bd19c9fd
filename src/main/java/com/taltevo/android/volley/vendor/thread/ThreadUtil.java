package com.taltevo.android.volley.vendor.thread;

import android.os.AsyncTask;

/**
 * Starts AsyncTasks on the shared thread pool, so they run side by side rather than one after
 * another on the serial executor.
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    @SafeVarargs
    public static <Params, T extends AsyncTask<Params, ?, ?>> void executeAsyncTask(T task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
