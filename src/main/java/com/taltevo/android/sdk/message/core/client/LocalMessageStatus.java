package com.taltevo.android.sdk.message.core.client;

/**
 * Where a message written here stands: queued, sent, or failed to send.
 */
public enum LocalMessageStatus {
    RAW, DELIVERED, FAILED_TO_DELIVER
}
