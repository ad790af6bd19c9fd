package com.taltevo.android.message.conversation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.data.BodyType;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.data.MessageSnapshotBuilder;
import com.taltevo.android.message.conversation.data.MessageSnapshotType;
import com.taltevo.android.message.conversation.holder.DividerMsg;
import com.taltevo.android.message.conversation.holder.GeneralMsg;
import com.taltevo.android.message.conversation.holder.MessageHolderType;
import com.taltevo.android.message.conversation.holder.MessagePackageHolder;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.MessageDTO;
import com.taltevo.message.rest.messaging.UserMessageType;

/**
 * Helpers between the stored messages, the session list's snapshots and the conversation rows.
 */
public class ConversationUtils {

    private static final String SNAPSHOT_SELECTION = "type=? AND key=?";

    private static String[] snapshotArgs(String sessionIdentifier) {
        return new String[]{String.valueOf(MessageSnapshotType.MESSAGE_SESSION.getCode()), sessionIdentifier};
    }

    /**
     * The session list's row of the conversation, or null when it has none.
     */
    public static MessageSnapshot getMessageSnapshots(Context context, String sessionIdentifier) {
        MessageSnapshot snapshot = null;
        Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.MESSAGE_SNAPSHOT,
                MessageSnapshotBuilder.PROJECTION, SNAPSHOT_SELECTION, snapshotArgs(sessionIdentifier), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                snapshot = MessageSnapshotBuilder.build(cursor);
            }
            cursor.close();
        }
        return snapshot;
    }

    /**
     * Writes the snapshot as the conversation's one row of the session list.
     */
    public static void updateSnapshots(Context context, MessageSnapshot snapshot) {
        if (snapshot == null || snapshot.key == null) {
            return;
        }
        if (snapshot.type == null) {
            snapshot.type = MessageSnapshotType.MESSAGE_SESSION;
        }
        ContentResolver resolver = context.getContentResolver();
        String[] args = new String[]{String.valueOf(snapshot.type.getCode()), snapshot.key};
        resolver.delete(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, SNAPSHOT_SELECTION, args);
        resolver.insert(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, MessageSnapshotBuilder.toContentValues(snapshot));
    }

    /**
     * Renews the conversation's row from its latest message (unread count, draft, title ...). A
     * conversation without messages keeps its row, with the title, icon and draft renewed.
     */
    public static void conversationUpdateMessageSnapshot(Context context, MessageSession session) {
        if (session == null) {
            return;
        }
        MessageSnapshotMaker maker = new MessageSnapshotMaker(context, session);
        MessageSnapshot snapshot = maker.getMessageSnapshot();
        if (snapshot == null) {
            snapshot = getMessageSnapshots(context, session.getSessionIdentifier());
            if (snapshot == null) {
                return;
            }
            maker.fillMessageSnapShotWithAssist(snapshot);
            snapshot.unreadCount = maker.getUnreadCount();
        }
        updateSnapshots(context, snapshot);
    }

    /**
     * Whether the conversation is a notice feed or a plain conversation, as its row says.
     */
    public static UserMessageType getMessageType(Context context, String sessionIdentifier) {
        MessageSnapshot snapshot = getMessageSnapshots(context, sessionIdentifier);
        if (snapshot == null) {
            return null;
        }
        return UserMessageType.fromCode(snapshot.messageType);
    }

    /**
     * A new holder of the class the type names.
     */
    public static MessagePackageHolder getHolder(Conversation conversation, MessageHolderType type) {
        try {
            return (MessagePackageHolder) type.getHolderClass().getConstructor(Conversation.class).newInstance(conversation);
        } catch (Exception e) {
            throw new IllegalStateException("No holder for " + type, e);
        }
    }

    /**
     * The row for a stored message: a divider for a notify message, else a message row drawn on
     * the sender's side, with its body parsed to its body type's class.
     */
    public static MessagePackage getMessagePackage(Context context, ConversationMessage message) {
        BodyType bodyType = BodyType.fromCode(message.bodyType);
        MessageDTO messageDTO = GsonHelper.fromJson(message.json, MessageDTO.class);
        String body = messageDTO == null ? null : messageDTO.getBody();
        if (bodyType == BodyType.NOTIFY) {
            return new MessagePackage(bodyType.getSelfHolderType(), new DividerMsg(body, message._id, message.createTime));
        }

        GeneralMsg msg = new GeneralMsg();
        msg.conversationMessageId = message._id;
        msg.messageDTO = messageDTO;
        msg.isRemote = message.isRemote;
        msg.state = message.state;
        msg.myself = message.sender == UserInfoCache.getUid();
        if (bodyType.getBodyClass() != null && body != null) {
            try {
                msg.body = GsonHelper.fromJson(body, bodyType.getBodyClass());
            } catch (Exception e) {
                msg.body = null;
            }
        } else {
            msg.body = body;
        }
        return new MessagePackage(msg.myself ? bodyType.getSelfHolderType() : bodyType.getOtherHolderType(), msg);
    }
}
