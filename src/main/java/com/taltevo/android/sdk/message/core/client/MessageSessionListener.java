package com.taltevo.android.sdk.message.core.client;

/**
 * Told of a session's messages going out and coming in.
 */
public interface MessageSessionListener {
    void onMessageSending(MessageSession session, ClientMessage message);

    void onMessageSent(MessageSession session, ClientMessage message);

    void onMessageSendFailure(MessageSession session, ClientMessage message);

    void onMessageReceived(MessageSession session, ClientMessage message);

    void onPumpOutputRequest();
}
