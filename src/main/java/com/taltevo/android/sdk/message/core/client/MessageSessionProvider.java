/*
 * Declares how sessions are found or created for each MessageSessionType, and how a session's
 * messages are sent. Because it extends ClientMessageHandler, the same object can be registered
 * with Client.registerMessageHandler to receive pushed frames.
 */
package com.taltevo.android.sdk.message.core.client;

import com.taltevo.message.rest.messaging.MessageDTO;

import java.util.Map;

/**
 * Finds or creates the session of each kind, and sends a session's messages.
 */
public interface MessageSessionProvider extends ClientMessageHandler {
    MessageSession getGroupSession(long groupId, String categoryId);

    MessageSession getGroupToGroupSession(long selfGroupId, long otherGroupId, String categoryId);

    /**
     * Maps an incoming server message onto the local session it belongs to.
     */
    MessageSession getSessionFromRemoteMessage(MessageDTO msg);

    MessageSession getUserToGroupSession(long selfUid, long groupId, String categoryId);

    MessageSession getUserToUserContextSession(long toUid, String contextType, String contextToken, String categoryId);

    MessageSession getUserToUserSession(long fromUid, String categoryId, String hotlineConversationId, boolean isServer);

    void pumpOutput();

    /**
     * Returns the ClientMessage built for this send, carrying the given meta map and
     * deliveryOption.
     */
    ClientMessage sendSessionMessage(MessageSession session, String messageBody, Long appId, Map<String, String> meta, int deliveryOption);
}
