package com.taltevo.android.sdk.message.core.client;

/**
 * Where a fetched message stands: stored, or handed to the listener.
 */
public enum RemoteMessageStatus {
    RAW, COOKED
}
