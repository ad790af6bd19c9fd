package com.taltevo.android.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.AssistInfoProvider;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.message.conversation.MessageSnapshotMaker;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.ConversationMessageBuilder;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.data.MessageSnapshotBuilder;
import com.taltevo.android.message.conversation.data.MessageSnapshotType;
import com.taltevo.android.sdk.message.core.IAppMessageListener;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.message.rest.messaging.MessageDTO;
import com.taltevo.message.rest.messaging.UserMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * The user messages (app id 1): each one that reaches the user is kept in its conversation, the
 * conversation's snapshot in the session list is renewed, and a notification is shown unless
 * the user is reading that conversation or notifications are off.
 */
public class UserMessageApp implements IAppMessageListener {

    private final Context context;
    private final MessageSessionManager messageSessionManager;
    private final AssistInfoProvider assistInfoProvider;
    private final MessageBlocker messageBlocker;
    private MessageSession activeMessageSession;
    private boolean notificationEnabled = true;

    public UserMessageApp(Context context) {
        this.context = context;
        this.messageSessionManager = new MessageSessionManager(context);
        this.messageSessionManager.setUid(UserInfoCache.getUid());
        this.assistInfoProvider = new AssistInfoProvider(context);
        this.messageBlocker = new MessageBlocker(context, messageSessionManager);
    }

    public AssistInfoProvider getAssistInfoProvider() {
        return assistInfoProvider;
    }

    public MessageSessionManager getMessageSessionManager() {
        return messageSessionManager;
    }

    public MessageSession getMessageSession(String sessionIdentifier) {
        return messageSessionManager.getMessageSession(sessionIdentifier);
    }

    /**
     * The conversation on screen (null when none): its messages arrive read and raise no
     * notification.
     */
    public synchronized void setActiveMessageSession(MessageSession session) {
        this.activeMessageSession = session;
    }

    public synchronized void enableNotification(boolean enable) {
        this.notificationEnabled = enable;
    }

    @Override
    public void onHandleRealTimeMessage(MessageDTO messageDTO) {
        List<MessageDTO> messages = new ArrayList<>();
        messages.add(messageDTO);
        onMessage(messages);
    }

    @Override
    public void onMessage(List<MessageDTO> messages) {
        if (messages == null) {
            return;
        }
        for (MessageDTO messageDTO : messages) {
            if (messageDTO != null) {
                handleMessage(messageDTO);
            }
        }
    }

    private void handleMessage(MessageDTO messageDTO) {
        if (messageBlocker.judge(messageDTO)) {
            return;
        }
        MessageSession session = messageSessionManager.getSessionFromRemoteMessage(messageDTO);
        if (session == null) {
            return;
        }
        boolean active;
        boolean notify;
        synchronized (this) {
            active = activeMessageSession != null
                    && session.getSessionIdentifier().equals(activeMessageSession.getSessionIdentifier());
            notify = notificationEnabled && !active;
        }

        ConversationMessage message = new ConversationMessage();
        message.loginAccount = UserInfoCache.getUid();
        message.sessionIdentifier = session.getSessionIdentifier();
        message.sender = messageDTO.getSenderUid() == null ? 0 : messageDTO.getSenderUid();
        message.bodyType = messageDTO.getBodyType();
        message.messageSequence = messageDTO.getMessageSequence() == null ? 0 : messageDTO.getMessageSequence();
        message.storeSequence = messageDTO.getStoreSequence() == null ? 0 : messageDTO.getStoreSequence();
        message.createTime = messageDTO.getCreateTime() == null ? System.currentTimeMillis() : messageDTO.getCreateTime();
        message.isRemote = true;
        message.isRead = active;
        message.json = messageDTO.toJson();
        context.getContentResolver().insert(CacheProvider.CacheUri.CONVERSATION_MESSAGE,
                ConversationMessageBuilder.toContentValues(message));

        MessageSnapshotMaker maker = new MessageSnapshotMaker(context, session);
        MessageSnapshot snapshot = maker.getMessageSnapshot();
        if (snapshot != null) {
            ConversationUtils.updateSnapshots(context, snapshot);
            if (notify && !snapshot.isMute) {
                maker.getNotification();
            }
        }
    }

    /**
     * Removes the conversation: its messages, its snapshot and its stored session.
     */
    public void deleteMessage(String sessionIdentifier) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(CacheProvider.CacheUri.CONVERSATION_MESSAGE, "session_identifier=?", new String[]{sessionIdentifier});
        resolver.delete(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, "type=? AND key=?",
                new String[]{String.valueOf(MessageSnapshotType.MESSAGE_SESSION.getCode()), sessionIdentifier});
        messageSessionManager.deleteMessageSession(sessionIdentifier);
    }

    /**
     * Empties the conversation's messages; the session and its place in the list stay, with no
     * last message and nothing unread.
     */
    public void clearConversation(String sessionIdentifier) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(CacheProvider.CacheUri.CONVERSATION_MESSAGE, "session_identifier=?", new String[]{sessionIdentifier});
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MessageSnapshotBuilder.KEY_CONTENT, "");
        values.put(MessageSnapshotBuilder.KEY_UNREAD_COUNT, 0);
        resolver.update(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, values, "type=? AND key=?",
                new String[]{String.valueOf(MessageSnapshotType.MESSAGE_SESSION.getCode()), sessionIdentifier});
    }

    /**
     * The unread messages of every conversation in the session list.
     */
    public int getUnreadCount() {
        return sumUnread(false);
    }

    /**
     * The unread messages, leaving out muted conversations and notices.
     */
    public int getUnreadCountWithoutMuteNotice() {
        return sumUnread(true);
    }

    private int sumUnread(boolean withoutMuteNotice) {
        int count = 0;
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.MESSAGE_SNAPSHOT,
                MessageSnapshotBuilder.PROJECTION, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MessageSnapshot snapshot = MessageSnapshotBuilder.build(cursor);
                if (withoutMuteNotice && (snapshot.isMute
                        || UserMessageType.fromCode(snapshot.messageType) == UserMessageType.NOTICE)) {
                    continue;
                }
                count += snapshot.unreadCount;
            }
            cursor.close();
        }
        return count;
    }
}
