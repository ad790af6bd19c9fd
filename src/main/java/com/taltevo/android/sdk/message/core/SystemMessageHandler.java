/*
 * Consumes each frame given to it and always returns null, so no handler after it in the chain
 * sees the frame. Frames without a name are logged and dropped, heartbeats are dropped silently,
 * and any other name is passed to NamedHandlerDispatcher with this object as the target. The
 * constructor ignores its arguments.
 */
package com.taltevo.android.sdk.message.core;

import android.content.Context;

import com.taltevo.android.sdk.message.core.client.ClientMessageHandler;
import com.taltevo.android.sdk.message.push.websocket.WebSocketClient;
import com.taltevo.android.sdk.message.support.Logger;
import com.taltevo.rest.rpc.PduFrame;
import com.taltevo.util.NamedHandlerDispatcher;

/**
 * Performs system-wide tasks.
 */
public class SystemMessageHandler implements ClientMessageHandler {
    private final static String logTag = SystemMessageHandler.class.getSimpleName();

    @SuppressWarnings("unused")
    public SystemMessageHandler(Context context, WebSocketClient webSocketClient) {
    }

    @Override
    public PduFrame onClientMessage(PduFrame message) {
        if (message == null) {
            return null;
        }
        String messageName = message.getName();
        if (messageName == null || messageName.isEmpty()) {
            Logger.e(logTag, "Missing name in frame: " + message.getEncodedPayload());
            return null;
        }

        // ignore heart beat message
        if ("heartbeat".equals(messageName)) {
            return null;
        }

        NamedHandlerDispatcher.invokeHandler(this, messageName, message);
        return null;
    }
}
