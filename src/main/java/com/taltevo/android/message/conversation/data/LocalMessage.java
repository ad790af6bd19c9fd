package com.taltevo.android.message.conversation.data;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.response.LongRestResponse;
import com.taltevo.message.rest.messaging.ChannelType;
import com.taltevo.message.rest.messaging.MessageChannel;
import com.taltevo.message.rest.messaging.MessageDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.SendMessageCommand;

/**
 * A message the user sends in a conversation. It is stored first (state 1, sending), then sent to
 * /user/sendMessage; the row ends in state 3 (sent) or state 2 (failed, can be resent).
 */
public abstract class LocalMessage {

    public static final int STATE_SENDING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_SENT = 3;

    protected Conversation conversation;
    protected MessageSession messageSession;
    protected String sessionId;
    protected Context context;

    public LocalMessage(Conversation conversation, MessageSession messageSession, String sessionId) {
        this.conversation = conversation;
        this.messageSession = messageSession;
        this.sessionId = sessionId;
        this.context = conversation.getContext();
    }

    public abstract void execute();

    public abstract void onResend(ConversationMessage message);

    /**
     * Sends a failed message again, as it was stored.
     */
    public void resend(ConversationMessage message) {
        message.state = STATE_SENDING;
        updateMessage(message);
        onResend(message);
    }

    /**
     * A message of the signed-in user to the session's participants, stamped now.
     */
    protected MessageDTO createMessageDTO() {
        MessageDTO messageDTO = new MessageDTO();
        messageDTO.setAppId(1L);
        messageDTO.setSenderUid(UserInfoCache.getUid());
        messageDTO.setChannels(messageSession.getParticipants());
        messageDTO.setContextType(messageSession.getContextType());
        messageDTO.setContextToken(messageSession.getContextToken());
        messageDTO.setCreateTime(System.currentTimeMillis());
        return messageDTO;
    }

    /**
     * Stores the message in its conversation as being sent, read, and sent by the user.
     */
    protected ConversationMessage createConversationMessage(MessageDTO messageDTO) {
        ConversationMessage message = new ConversationMessage();
        message.loginAccount = UserInfoCache.getUid();
        message.sessionIdentifier = messageSession.getSessionIdentifier();
        message.sender = UserInfoCache.getUid();
        message.bodyType = messageDTO.getBodyType();
        message.createTime = messageDTO.getCreateTime();
        message.isRemote = false;
        message.state = STATE_SENDING;
        message.isRead = true;
        message.json = messageDTO.toJson();
        Uri uri = context.getContentResolver().insert(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                ConversationMessageBuilder.toContentValues(message));
        if (uri != null) {
            message._id = (int) ContentUris.parseId(uri);
        }
        return message;
    }

    protected void updateMessage(ConversationMessage message) {
        Uri uri = ContentUris.withAppendedId(CacheProvider.CacheUri.CONVERSATION_MESSAGE, message._id);
        context.getContentResolver().update(uri, ConversationMessageBuilder.toContentValues(message), null, null);
    }

    /**
     * Sends the body and stores the outcome on the message's row.
     */
    protected void sendMessage(final ConversationMessage message, MessageDTO messageDTO) {
        SendMessageCommand command = new SendMessageCommand();
        command.setAppId(1L);
        command.setChannels(messageSession.getParticipants());
        // As the message SDK sends it: a two-user session its own context, a group session its
        // second participant.
        if (messageSession.getParticipants() != null && messageSession.getParticipants().size() > 1) {
            MessageChannel first = messageSession.getParticipants().get(0);
            if (ChannelType.fromCode(first.getChannelType()) == ChannelType.USER) {
                command.setContextType(messageSession.getContextType());
                command.setContextToken(messageSession.getContextToken());
            } else {
                MessageChannel target = messageSession.getParticipants().get(1);
                command.setContextType(target.getChannelType());
                command.setContextToken(target.getChannelToken());
            }
        }
        command.setBody(messageDTO.getBody());
        command.setBodyType(messageDTO.getBodyType());
        command.setMeta(messageDTO.getMeta());
        command.setSenderUid(UserInfoCache.getUid());

        message.json = messageDTO.toJson();
        RestRequestBase request = new RestRequestBase(context, command);
        request.setApi("/user/sendMessage");
        request.setResponseClazz(LongRestResponse.class);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                message.state = STATE_SENT;
                updateMessage(message);
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                message.state = STATE_FAILED;
                updateMessage(message);
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            }
        });
        RestRequestManager.addRequest(request.call(), this);
    }
}
