package com.taltevo.android.sdk.message.core;

import com.taltevo.message.rest.messaging.MessageDTO;

import java.util.List;

/**
 * Gets an app's messages: each real-time one, and each batch fetched from the server.
 */
public interface IAppMessageListener {
    void onHandleRealTimeMessage(MessageDTO messageDTO);

    void onMessage(List<MessageDTO> messages);
}
