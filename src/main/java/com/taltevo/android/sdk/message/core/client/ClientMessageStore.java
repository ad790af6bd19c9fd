/*
 * Declares persistence for sessions and messages. Sessions are keyed by their identifier. Messages
 * are created, updated and deleted, and listed per session in either time order, with offset/count
 * paging.
 */
package com.taltevo.android.sdk.message.core.client;

import com.taltevo.message.rest.messaging.MessageDTO;

import java.util.List;

/**
 * Where the client keeps its sessions and messages.
 */
public interface ClientMessageStore {
    void createSession(MessageSession session);

    MessageSession getSession(String sessionIdentifier);

    /**
     * Boxed Long, so an implementation can signal the absence of a sequence.
     */
    Long getStoreMostRecentSequence();

    void createMessage(ClientMessage message);

    void updateMessageStatus(ClientMessage message);

    void saveMessagesToStore(List<MessageDTO> messages);

    /**
     * Returns one queued outgoing message at a time, so a sender can drain the queue one message
     * per call.
     */
    ClientMessage getNextLocalRawMessage();

    void deleteMessageById(long id);

    void deleteAllSessionMessages(String sessionIdentifier);

    void deleteSessionBySessionIdentifier(String sessionIdentifier);

    List<ClientMessage> listPastToRecentRemoteRawMessages();

    List<MessageSession> listSessions();

    /**
     * Oldest-first page of count messages, starting offset messages in.
     */
    List<ClientMessage> listPastToRecentMessages(String sessionIdentifier, int offset, int count);

    /**
     * The same paging as above, newest-first.
     */
    List<ClientMessage> listRecentToPastMessages(String sessionIdentifier, int offset, int count);
}
