package com.taltevo.android.sdk.message.core;

import com.taltevo.message.rest.messaging.MessageDTO;

/**
 * Where the SDK hands what the server pushes: a real-time message, or word that stored messages
 * wait to be queried.
 */
public interface IMessageReceiver {
    void onReceiveRealTimeMessage(Long appId, MessageDTO messageDTO);

    void onRequireQueryMessage(Long appId);
}
