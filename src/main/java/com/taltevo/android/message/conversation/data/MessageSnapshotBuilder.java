package com.taltevo.android.message.conversation.data;

import android.content.ContentValues;
import android.database.Cursor;

public class MessageSnapshotBuilder {

    public static final String KEY_ID = "_id";
    public static final String KEY_LOGIN_ACCOUNT = "login_account";
    public static final String KEY_TABLE_VERSION = "table_version";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_STATE = "state";
    public static final String KEY_ICON = "icon";
    public static final String KEY_UNREAD_COUNT = "unread_count";
    public static final String KEY_TIME = "time";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_TYPE = "type";
    public static final String KEY_KEY = "key";
    public static final String KEY_PEER_CHANNEL_TOKEN = "peer_channel_token";
    public static final String KEY_IS_MUTE = "is_mute";
    public static final String KEY_MESSAGE_TYPE = "message_type";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_EDIT_CACHE = "edit_cache";
    public static final String KEY_EDIT_CACHE_TIME = "edit_cache_time";
    public static final String KEY_HOT_LINE_CONVERSATION_ID = "hot_line_conversation_id";
    public static final String KEY_HOT_LINE_IS_SERVER = "hot_line_is_server";

    /**
     * build reads the columns by these positions.
     */
    public static final String[] PROJECTION = {
            KEY_ID,
            KEY_LOGIN_ACCOUNT,
            KEY_TABLE_VERSION,
            KEY_TITLE,
            KEY_CONTENT,
            KEY_STATE,
            KEY_ICON,
            KEY_UNREAD_COUNT,
            KEY_TIME,
            KEY_WEIGHT,
            KEY_TYPE,
            KEY_KEY,
            KEY_PEER_CHANNEL_TOKEN,
            KEY_IS_MUTE,
            KEY_MESSAGE_TYPE,
            KEY_CATEGORY_ID,
            KEY_EDIT_CACHE,
            KEY_EDIT_CACHE_TIME,
            KEY_HOT_LINE_CONVERSATION_ID,
            KEY_HOT_LINE_IS_SERVER
    };

    public static MessageSnapshot build(Cursor cursor) {
        MessageSnapshot snapshot = new MessageSnapshot();
        snapshot._id = cursor.getInt(0);
        snapshot.loginAccount = cursor.getLong(1);
        snapshot.tableVersion = cursor.getInt(2);
        snapshot.title = cursor.getString(3);
        snapshot.content = cursor.getString(4);
        snapshot.state = cursor.getInt(5);
        snapshot.icon = cursor.getString(6);
        snapshot.unreadCount = cursor.getInt(7);
        snapshot.time = cursor.getLong(8);
        snapshot.weight = cursor.getInt(9);
        snapshot.type = MessageSnapshotType.fromCode(cursor.getInt(10));
        snapshot.key = cursor.getString(11);
        snapshot.peerChannelToken = cursor.isNull(12) ? null : cursor.getLong(12);
        snapshot.isMute = 1 == cursor.getInt(13);
        snapshot.messageType = cursor.getString(14);
        snapshot.categoryId = cursor.isNull(15) ? null : cursor.getLong(15);
        snapshot.editCache = cursor.getString(16);
        snapshot.editCacheTime = cursor.getLong(17);
        snapshot.hotLineConversationId = cursor.getString(18);
        snapshot.isHotLineServer = cursor.getInt(19);
        return snapshot;
    }

    public static ContentValues toContentValues(MessageSnapshot snapshot) {
        ContentValues values = new ContentValues();
        values.put(KEY_LOGIN_ACCOUNT, snapshot.loginAccount);
        values.put(KEY_TABLE_VERSION, snapshot.tableVersion);
        values.put(KEY_TITLE, snapshot.title);
        values.put(KEY_CONTENT, snapshot.content);
        values.put(KEY_STATE, snapshot.state);
        values.put(KEY_ICON, snapshot.icon);
        values.put(KEY_UNREAD_COUNT, snapshot.unreadCount);
        values.put(KEY_TIME, snapshot.time);
        values.put(KEY_WEIGHT, snapshot.weight);
        values.put(KEY_TYPE, snapshot.type == null ? null : snapshot.type.getCode());
        values.put(KEY_KEY, snapshot.key);
        values.put(KEY_PEER_CHANNEL_TOKEN, snapshot.peerChannelToken);
        values.put(KEY_IS_MUTE, snapshot.isMute ? 1 : 0);
        values.put(KEY_MESSAGE_TYPE, snapshot.messageType);
        values.put(KEY_CATEGORY_ID, snapshot.categoryId);
        values.put(KEY_EDIT_CACHE, snapshot.editCache);
        values.put(KEY_EDIT_CACHE_TIME, snapshot.editCacheTime);
        values.put(KEY_HOT_LINE_CONVERSATION_ID, snapshot.hotLineConversationId);
        values.put(KEY_HOT_LINE_IS_SERVER, snapshot.isHotLineServer);
        return values;
    }
}
