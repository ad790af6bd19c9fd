package com.taltevo.android.volley.framwork;

/**
 * Timeout and retries of one request.
 */
public interface RetryPolicy extends com.android.volley.RetryPolicy {
}
