/*
 * Resolves conversations to stored `MessageSession` objects and moves messages between the local
 * store and the server. Each session getter builds a participant list, derives the session key,
 * and then looks up or creates the session inside a lock on this provider, so concurrent callers
 * share one stored session per key. Outgoing messages are written to the store as RAW, the
 * listener is asked to schedule `pumpOutput`, and `pumpOutput` posts one message and takes the
 * next only from the reply callback. Incoming history is fetched page by page, saved, and then
 * delivered to the listener per message. A listener must be set before sending or delivering,
 * since every path calls it.
 */
package com.taltevo.android.sdk.message.core.client;

import com.taltevo.android.sdk.message.core.MessageApp;
import com.taltevo.android.sdk.message.support.ConsumerCallback;
import com.taltevo.android.sdk.message.support.Logger;
import com.taltevo.android.utils.Utils;
import com.taltevo.message.rest.message.messaging.MessageFetchPastToRecentMessagesRestResponse;
import com.taltevo.message.rest.messaging.ChannelType;
import com.taltevo.message.rest.messaging.FetchMessageCommandResponse;
import com.taltevo.message.rest.messaging.MessageChannel;
import com.taltevo.message.rest.messaging.MessageDTO;
import com.taltevo.rest.LongRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rpc.PduFrame;
import com.taltevo.rest.user.FetchPastToRecentMessageCommand;
import com.taltevo.rest.user.SendMessageCommand;
import com.taltevo.util.NamedHandlerDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageSessionProviderImpl implements MessageSessionProvider{
    private static final String TAG = MessageSessionProviderImpl.class.getSimpleName();
    private Client client;
    private ClientMessageStore store;
    private MessageSessionListener listener;

    public MessageSessionProviderImpl(Client client, ClientMessageStore store) {
        this.client = client;
        this.store = store;

        // Registers this provider with the client as a message handler under the id list {1};
        // frames then come in through `onClientMessage`.
        client.registerMessageHandler(new long[] {1}, this);
    }

    @Override
    public MessageSession getGroupSession(long groupId, String categoryId) {
        List<MessageChannel> participants = new ArrayList<MessageChannel>();
        participants.add(new MessageChannel(ChannelType.GROUP.getCode(), String.valueOf(groupId)));
        String sessionIdentifier = MessageSession.deriveSessionIdentifier(
                participants, null, null, categoryId);

        // The lookup and create run under one lock, so two threads asking for the same key cannot
        // both create a session.
        synchronized (this) {
            MessageSession session = store.getSession(sessionIdentifier);
            if (session == null) {
                session = new MessageSession();
                session.setSessionIdentifier(sessionIdentifier);
                session.setParticipants(participants);

                store.createSession(session);
            }

            return session;
        }
    }

    @Override
    public MessageSession getGroupToGroupSession(long selfGroupId, long otherGroupId, String categoryId) {
        List<MessageChannel> participants = new ArrayList<MessageChannel>();
        participants.add(new MessageChannel(ChannelType.GROUP.getCode(), String.valueOf(selfGroupId)));
        participants.add(new MessageChannel(ChannelType.GROUP.getCode(), String.valueOf(otherGroupId)));

        String sessionIdentifier = MessageSession.deriveSessionIdentifier(
                participants, null, null, categoryId);
        synchronized (this) {
            MessageSession session = store.getSession(sessionIdentifier);
            if (session == null) {
                session = new MessageSession();
                session.setSessionIdentifier(sessionIdentifier);
                session.setParticipants(participants);

                store.createSession(session);
            }

            return session;
        }
    }

    @Override
    public MessageSession getSessionFromRemoteMessage(MessageDTO msg) {
        List<MessageChannel> channels = msg.getChannels();
        if (channels == null || msg.getChannels().size() <= 0)
            return null;

        MessageChannel firstChannel = msg.getChannels().get(0);

        List<MessageChannel> participants = new ArrayList<MessageChannel>();
        String contextType = null;
        String contextToken = null;

        // For a direct message, the other party is put first and the logged-in user second. This
        // matches the order of `getUserToUserSession`, although key derivation sorts the list
        // anyway.
        if (ChannelType.fromCode(firstChannel.getChannelType()) == ChannelType.USER) {
            // If this user sent the message, the first channel is the recipient; otherwise the
            // sender is the other party and the first channel is this user.
            if (msg.getSenderUid().longValue() == client.getLoggedUid()) {
                participants.add(firstChannel);
                participants.add(new MessageChannel(
                        ChannelType.USER.getCode(), String.valueOf(msg.getSenderUid())));
            } else {
                participants.add(new MessageChannel(
                        ChannelType.USER.getCode(), String.valueOf(msg.getSenderUid())));
                participants.add(firstChannel);
            }

            if (msg.getContextType() == null || msg.getContextType().isEmpty()) {
                contextType = null;
                contextToken = null;
            } else {
                contextType = msg.getContextType();
                contextToken = msg.getContextToken();
            }
        } else {
            // For a non-user first channel, a present context type is turned into a second
            // participant channel instead of being kept as session context. This gives the
            // group-to-group or user-to-group shape that `pumpOutput` later turns back into a
            // context.
            participants.add(firstChannel);

            if (msg.getContextType() == null || msg.getContextType().isEmpty()) {
                contextType = null;
                contextToken = null;
            } else {
                contextType = null;
                contextToken = null;

                participants.add(new MessageChannel(msg.getContextType(), msg.getContextToken()));
            }
        }

        Map<String, String> meta = msg.getMeta();
        // The category and hotline conversation id come from message metadata, so the same sender
        // can map to several sessions, one per category.
        String categoryId = meta.get("sys-category-type");
        String hotlineConversationId = meta.get("hotline_conversation_id");

        String sessionIdentifier = MessageSession.deriveSessionIdentifier(
                participants, contextType, contextToken, categoryId);

        int isServer = 0;
        // A missing or non-numeric "isServer" entry makes the parse fail, leaving 0, which counts
        // as not a server.
        try {
            isServer = Integer.parseInt(meta.get("isServer"));
        } catch (Exception e) {
        }

        synchronized (this) {
            MessageSession session = store.getSession(sessionIdentifier);
            if (session == null) {
                session = new MessageSession();
                if(!Utils.isNullString(hotlineConversationId)) {
                    session.setHotlineConversationId(hotlineConversationId);
                    session.setHotLineServer(isServer != 0 ? true : false);
                }
                session.setSessionIdentifier(sessionIdentifier);
                session.setParticipants(participants);
                session.setContextType(contextType);
                session.setContextToken(contextToken);
                store.createSession(session);
            } else if(!Utils.isNullString(hotlineConversationId)) {
                session.setHotlineConversationId(hotlineConversationId);
                session.setHotLineServer(isServer != 0 ? true : false);
            }

            // An empty category in the message never clears a category already on the session.
            if (!Utils.isNullString(categoryId)) {
                session.setCategoryId(categoryId);
            }

            return session;
        }
    }

    @Override
    public MessageSession getUserToGroupSession(long selfUid, long groupId, String categoryId) {
        List<MessageChannel> participants = new ArrayList<MessageChannel>();
        participants.add(new MessageChannel(ChannelType.GROUP.getCode(), String.valueOf(groupId)));
        participants.add(new MessageChannel(ChannelType.USER.getCode(), String.valueOf(selfUid)));
        String sessionIdentifier = MessageSession.deriveSessionIdentifier(
                participants, null, null, categoryId);

        synchronized (this) {
            MessageSession session = store.getSession(sessionIdentifier);
            if (session == null) {
                session = new MessageSession();
                session.setSessionIdentifier(sessionIdentifier);
                session.setParticipants(participants);

                store.createSession(session);
            }

            return session;
        }
    }

    @Override
    public MessageSession getUserToUserContextSession(long toUid, String contextType,
            String contextToken, String categoryId) {
        List<MessageChannel> participants = new ArrayList<MessageChannel>();
        participants.add(new MessageChannel(ChannelType.USER.getCode(), String.valueOf(toUid)));
        participants.add(new MessageChannel(ChannelType.USER.getCode(), String
                .valueOf(client.getLoggedUid())));

        String sessionIdentifier = MessageSession.deriveSessionIdentifier(
                participants, contextType, contextToken, categoryId);
        synchronized (this) {
            MessageSession session = store.getSession(sessionIdentifier);
            if (session == null) {
                session = new MessageSession();
                session.setSessionIdentifier(sessionIdentifier);
                session.setContextType(contextType);
                session.setContextToken(contextToken);
                session.setParticipants(participants);

                store.createSession(session);
            }

            return session;
        }
    }

    @Override
    public MessageSession getUserToUserSession(long fromUid, String categoryId,
            String hotlineConversationId, boolean isServer) {
        List<MessageChannel> participants = new ArrayList<MessageChannel>();
        participants.add(new MessageChannel(ChannelType.USER.getCode(), String.valueOf(fromUid)));
        participants.add(new MessageChannel(ChannelType.USER.getCode(), String
                .valueOf(client.getLoggedUid())));

        String sessionIdentifier = MessageSession.deriveSessionIdentifier(
                participants, null, null, categoryId);

        synchronized (this) {
            MessageSession session = store.getSession(sessionIdentifier);
            if (session == null) {
                session = new MessageSession();
                session.setSessionIdentifier(sessionIdentifier);
                session.setParticipants(participants);
                if(!Utils.isNullString(hotlineConversationId)) {
                    session.setHotlineConversationId(hotlineConversationId);
                    session.setHotLineServer(isServer);
                }
                store.createSession(session);
            }

            // Unlike the remote-message path, the category is always overwritten here, even with
            // null. Hotline details, by contrast, are applied only when the session is first
            // created.
            session.setCategoryId(categoryId);
            return session;
        }
    }

    @Override
    public PduFrame onClientMessage(PduFrame frame) {
        Logger.d(TAG, "Received message: " + frame.getEncodedPayload());
        // A frame without a name cannot be routed, so it is logged and dropped.
        if (frame.getName() == null || frame.getName().isEmpty()) {
            Logger.e(TAG, "Missing name in frame: " + frame.getEncodedPayload());
            return null;
        }

        // `NamedHandlerDispatcher` receives this object as its target and the frame name as the
        // key. The method returns null whether or not a handler ran.
        NamedHandlerDispatcher.invokeHandler(this, frame.getName(), frame);

        return null;
    }

    @Override
    public void pumpOutput() {
        // No pending local message ends the chain of sends started from the callback below.
        final ClientMessage message = store.getNextLocalRawMessage();
        if (message == null) {
            return;
        }

        final MessageSession session = store.getSession(message.getSessionIdentifier());

        SendMessageCommand command = new SendMessageCommand();
        command.setAppId(1L);
        command.setChannels(message.getChannels());
        // For a user-first session, the session's own context is sent. Otherwise the second
        // participant is sent as the context, which reverses how `getSessionFromRemoteMessage`
        // builds group-type sessions. A single-participant session sends no context.
        if (session.getParticipants().size() > 1) {
            if (ChannelType.fromCode(session.getParticipants().get(0).getChannelType()) == ChannelType.USER) {
                //u2u session
                command.setContextType(session.getContextType());
                command.setContextToken(session.getContextToken());
            } else {
                //u2g or g2g session
                MessageChannel targetChannel = session.getParticipants().get(1);
                command.setContextType(targetChannel.getChannelType());
                command.setContextToken(targetChannel.getChannelToken());
            }
        }
        command.setBody(message.getBody());
        command.setBodyType(message.getBodyType());
        command.setMeta(message.getMeta());
        command.setSenderUid(client.getLoggedUid());
        command.setDeliveryOption(message.getDeliveryOption());
        // The listener hears about the send before the request is posted, so it can show the
        // message as in progress.
        listener.onMessageSending(session, message);

        client.restCall("POST", "/user/sendMessage", command, LongRestResponse.class,
                new ConsumerCallback<LongRestResponse>() {
                    @Override
                    public void consume(LongRestResponse res) {
                        // Any non-null response payload counts as delivered. A null response or a
                        // missing payload marks the message failed, and it is not retried here.
                        if (res != null && res.getResponse() != null) {
                            message.setLocalStatus(LocalMessageStatus.DELIVERED);
                            store.updateMessageStatus(message);
                            listener.onMessageSent(session, message);
                        } else {
                            message.setLocalStatus(LocalMessageStatus.FAILED_TO_DELIVER);
                            store.updateMessageStatus(message);
                            listener.onMessageSendFailure(session, message);
                        }
                        // The next send starts only after this reply, so at most one message from
                        // this chain is in flight at a time.
                        pumpOutput();
                    }
                });
    }

    @Override
    public ClientMessage sendSessionMessage(MessageSession session, String messageBody, Long appId, Map<String, String> meta, int deliveryOption) {
        ClientMessage message = new ClientMessage();
        message.setSessionIdentifier(session.getSessionIdentifier());
        message.setLocalStatus(LocalMessageStatus.RAW);
        message.setContextType(session.getContextType());
        message.setContextToken(session.getContextToken());
        // The message targets the session's participant list as its channels, and the sender is
        // always the logged-in user.
        message.setChannels(session.getParticipants());
        message.setSenderUid(client.getLoggedUid());

        message.setBody(messageBody);
        message.setMetaAppId(appId);
        message.setMeta(meta);
        message.setDeliveryOption(deliveryOption);
        // The message is stored before the pump is requested, so `pumpOutput` can find it through
        // `getNextLocalRawMessage`.
        store.createMessage(message);
        requestPumpOutput();

        return message;
    }

    public void setListener(MessageSessionListener listener) {
        this.listener = listener;
    }


    private void deliverRemoteMessages() {
        // Each message is marked COOKED and saved before the listener is told, so it is stored as
        // processed even if the listener callback throws.
        List<ClientMessage> messages = store.listPastToRecentRemoteRawMessages();
        for (ClientMessage m : messages) {
            m.setRemoteStatus(RemoteMessageStatus.COOKED);
            store.updateMessageStatus(m);

            // The session is resolved from the message itself, so a message from a new
            // conversation creates its session here.
            MessageSession session = this.getSessionFromRemoteMessage(m);
            listener.onMessageReceived(session, m);
        }

    }

    private void fetchPastToRecent(FetchPastToRecentMessageCommand command) {
        // Without a logged-in user nothing is fetched, and nothing is delivered.
        if (!MessageApp.getUserInfoProvider().isLoggedIn()) {
            return;
        }

        client.restCall("POST", "/user/fetchPastToRecentMessages", command, MessageFetchPastToRecentMessagesRestResponse.class,
                new ConsumerCallback<MessageFetchPastToRecentMessagesRestResponse>() {
                    @Override
                    public void consume(MessageFetchPastToRecentMessagesRestResponse restResponse) {
                        if (RestResponseBase.isSuccess(restResponse)) {
                            FetchMessageCommandResponse commandResponse = restResponse.getResponse();
                            // A non-empty page is saved, and the next page is requested from its
                            // anchor. Only an empty page ends the loop and delivers what was
                            // saved. A failed response stops the loop without delivery.
                            if (commandResponse.getMessages() != null && commandResponse.getMessages().size() > 0) {
                                store.saveMessagesToStore(commandResponse.getMessages());

                                // Follow-up pages use fixed settings: app id 1, 50 messages,
                                // remove-old flag 1, and the current namespace.
                                FetchPastToRecentMessageCommand comm = new  FetchPastToRecentMessageCommand();
                                comm.setAnchor(commandResponse.getNextPageAnchor());
                                comm.setAppId(1L);
                                comm.setCount(50);
                                comm.setRemoveOld((byte) 1);
                                comm.setNamespaceId(MessageApp.getAppInfoProvider().getNamespaceId());
                                fetchPastToRecent(comm);
                            } else {
                                deliverRemoteMessages();
                            }
                        }
                    }
                });
    }

    private void requestPumpOutput() {
        // The listener decides when `pumpOutput` actually runs; this class never calls it directly
        // from `sendSessionMessage`.
        listener.onPumpOutputRequest();
    }

}
