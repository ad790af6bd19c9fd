package com.taltevo.android.sdk.message.core.event;

/**
 * Posted when an entry is added to the message log ({@link com.taltevo.android.sdk.message.support.Logger#mLogs}).
 */
public class MessageLogUpdateEvent {
}
