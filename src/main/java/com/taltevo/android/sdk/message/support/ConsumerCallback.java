package com.taltevo.android.sdk.message.support;

/**
 * Receives the result of an asynchronous call.
 */
public interface ConsumerCallback<T> {
    void consume(T result);
}
