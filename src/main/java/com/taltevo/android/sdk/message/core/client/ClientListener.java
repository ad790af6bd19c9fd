package com.taltevo.android.sdk.message.core.client;

/**
 * Told of a client's connection; given to {@link Client#init}.
 */
public interface ClientListener {
}
