/*
 * A one-shot future that Volley fills through its listener callbacks. onResponse or
 * onErrorResponse stores the outcome under this object's lock and calls notifyAll. get() waits on
 * the same monitor until isDone() is true or a deadline passes. The three fields are shared
 * between the delivery thread and any waiting threads, so every access to them is synchronized.
 */
package com.taltevo.android.volley.framwork.toolbox;

import com.taltevo.android.volley.framwork.Response;
import com.taltevo.android.volley.framwork.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Waits for a request's answer on a background thread: pass it as both the listener and the error
 * listener, then get() the result (an error comes out as an ExecutionException).
 *
 * @param <T> the parsed type
 */
public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {

    private boolean resultReceived = false;
    private T result;
    private VolleyError exception;

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<E>();
    }

    private RequestFuture() {
    }

    /**
     * The future has no hold on its request: cancel the request itself.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            // A null timeout makes doGet wait with no limit, so it never throws TimeoutException;
            // the catch is there only to satisfy the checked signature.
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is truncated to milliseconds: 2 seconds becomes 2000, but 500 microseconds
        // becomes 0. A zero or negative value skips waiting and throws TimeoutException unless an
        // outcome is already stored.
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T doGet(Long timeoutMs) throws InterruptedException, ExecutionException, TimeoutException {
        // A stored error is checked before the result, so it wins if both callbacks fired.
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        if (resultReceived) {
            return result;
        }
        if (timeoutMs == null) {
            while (!isDone()) {
                // wait(0) waits with no time limit; the loop absorbs spurious wakeups.
                wait(0);
            }
        } else if (timeoutMs > 0) {
            long nowMs = System.currentTimeMillis();
            long deadlineMs = nowMs + timeoutMs;
            // Each wakeup recomputes what is left: with a 1000 ms deadline and a wakeup at 400 ms,
            // the next wait is 600 ms.
            while (!isDone() && nowMs < deadlineMs) {
                wait(deadlineMs - nowMs);
                nowMs = System.currentTimeMillis();
            }
        }
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        // The flag, not result, tells a delivered null response apart from no answer yet.
        if (!resultReceived) {
            throw new TimeoutException();
        }
        return result;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public synchronized boolean isDone() {
        return resultReceived || exception != null;
    }

    @Override
    public synchronized void onResponse(T response) {
        resultReceived = true;
        result = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        exception = error;
        notifyAll();
    }
}
