/*
 * Defines the SQLite table for conversation messages and converts between its rows and
 * ConversationMessage objects. build reads a cursor row by column position, so the cursor must be
 * queried with PROJECTION in exactly its order. loadOrUpdate either wraps a freshly built message
 * in a new PathObject for a Path that has none, or refreshes the cached message in place, giving
 * the object a new version number and clearing its message package only when some field changed.
 * toContentValues performs the reverse mapping for writes and leaves out _id, so the autoincrement
 * key is assigned by the database.
 */
package com.taltevo.android.message.conversation.data;

import android.content.ContentValues;
import android.database.Cursor;

public class ConversationMessageBuilder {

    public static final String TABLE_NAME = "table_conversation_message";

    public static final String KEY_ID = "_id";
    public static final String KEY_LOGIN_ACCOUNT = "login_account";
    public static final String KEY_TABLE_VERSION = "table_version";
    public static final String KEY_SESSION_IDENTIFIER = "session_identifier";
    public static final String KEY_SENDER = "sender";
    public static final String KEY_BODY_TYPE = "body_type";
    public static final String KEY_MESSAGE_SEQUENCE = "message_sequence";
    public static final String KEY_STORE_SEQUENCE = "store_sequence";
    public static final String KEY_CREATE_TIME = "create_time";
    public static final String KEY_IS_REMOTE = "is_remote";
    public static final String KEY_STATE = "state";
    public static final String KEY_IS_READ = "is_read";
    public static final String KEY_JSON = "json";

    /**
     * The order here defines the indexes 0 to 12 used by build and loadOrUpdate; adding or moving
     * a column means changing this array, the create statement and both readers together.
     */
    public static final String[] PROJECTION = {
            KEY_ID,
            KEY_LOGIN_ACCOUNT,
            KEY_TABLE_VERSION,
            KEY_SESSION_IDENTIFIER,
            KEY_SENDER,
            KEY_BODY_TYPE,
            KEY_MESSAGE_SEQUENCE,
            KEY_STORE_SEQUENCE,
            KEY_CREATE_TIME,
            KEY_IS_REMOTE,
            KEY_STATE,
            KEY_IS_READ,
            KEY_JSON
    };


    /**
     * Booleans are stored as integer columns written as 1 or 0, and "if not exists" makes running
     * this statement again a no-op once the table is there.
     */
    public static final String SQL_CREATE_TABLE =
            "create table if not exists " + TABLE_NAME + " ( " +
                    KEY_ID + " integer primary key autoincrement, " +
                    KEY_LOGIN_ACCOUNT + " bigint, " +
                    KEY_TABLE_VERSION + " integer, " +
                    KEY_SESSION_IDENTIFIER + " text, " +
                    KEY_SENDER + " bigint, " +
                    KEY_BODY_TYPE + " text, " +
                    KEY_MESSAGE_SEQUENCE + " bigint, " +
                    KEY_STORE_SEQUENCE + " bigint, " +
                    KEY_CREATE_TIME + " bigint, " +
                    KEY_IS_REMOTE + " integer, " +
                    KEY_STATE + " integer, " +
                    KEY_IS_READ + " integer, " +
                    KEY_JSON + " text " +
                    ");";

    public static ConversationMessage build(Cursor cursor) {
        ConversationMessage conversationMessage = new ConversationMessage();
        conversationMessage._id = cursor.getInt(0);
        conversationMessage.loginAccount = cursor.getLong(1);
        conversationMessage.tableVersion = cursor.getInt(2);
        conversationMessage.sessionIdentifier = cursor.getString(3);
        conversationMessage.sender = cursor.getLong(4);
        conversationMessage.bodyType = cursor.getString(5);
        conversationMessage.messageSequence = cursor.getLong(6);
        conversationMessage.storeSequence = cursor.getLong(7);
        conversationMessage.createTime = cursor.getLong(8);
        // Only a stored 1 reads as true; 0 or any other integer reads as false, matching the 1/0
        // written by toContentValues.
        conversationMessage.isRemote = 1 == cursor.getInt(9);
        conversationMessage.state = cursor.getInt(10);
        conversationMessage.isRead = 1 == cursor.getInt(11);
        conversationMessage.json = cursor.getString(12);

        return conversationMessage;
    }

    public static PathObject loadOrUpdate(Path path, Cursor cursor) {
        ConversationMessage conversationMessage;
        PathObject pathObject = path.getObject();
        if (pathObject == null) {
            conversationMessage = build(cursor);
            // A newly seen row gets a fresh version number from the shared counter so it is
            // distinguishable from every earlier object.
            pathObject = new PathObject(path, PathObject.nextVersionNumber());
            pathObject.setConversationMessage(conversationMessage);
        } else {
            conversationMessage = pathObject.getConversationMessage();
            // Every column below passes through the same helper so that isUpdated can be checked
            // once after all thirteen fields have been compared.
            UpdateHelper uh = new UpdateHelper();

            conversationMessage._id = uh.update(conversationMessage._id, cursor.getInt(0));
            conversationMessage.loginAccount = uh.update(conversationMessage.loginAccount, cursor.getLong(1));
            conversationMessage.tableVersion = uh.update(conversationMessage.tableVersion, cursor.getInt(2));
            conversationMessage.sessionIdentifier = uh.update(conversationMessage.sessionIdentifier, cursor.getString(3));
            conversationMessage.sender = uh.update(conversationMessage.sender, cursor.getLong(4));
            conversationMessage.bodyType = uh.update(conversationMessage.bodyType, cursor.getString(5));
            conversationMessage.messageSequence = uh.update(conversationMessage.messageSequence, cursor.getLong(6));
            conversationMessage.storeSequence = uh.update(conversationMessage.storeSequence, cursor.getLong(7));
            conversationMessage.createTime = uh.update(conversationMessage.createTime, cursor.getLong(8));
            conversationMessage.isRemote = uh.update(conversationMessage.isRemote, 1 == cursor.getInt(9));
            conversationMessage.state = uh.update(conversationMessage.state, cursor.getInt(10));
            conversationMessage.isRead = uh.update(conversationMessage.isRead, 1 == cursor.getInt(11));
            conversationMessage.json = uh.update(conversationMessage.json, cursor.getString(12));

            // When any field changed, the version is bumped and the message package is set to null
            // so it no longer reflects the old field values; unchanged rows keep both their
            // version and package.
            if (uh.isUpdated()) {
                pathObject.version = PathObject.nextVersionNumber();
                pathObject.setMessagePackage(null);
            }
        }
        return pathObject;
    }

    public static ContentValues toContentValues(ConversationMessage message) {
        ContentValues contentValues = new ContentValues();
        // _id is deliberately not put, so an insert gets a new autoincrement key and an update
        // does not overwrite the existing one.
        contentValues.put(KEY_LOGIN_ACCOUNT, message.loginAccount);
        contentValues.put(KEY_TABLE_VERSION, message.tableVersion);
        contentValues.put(KEY_SESSION_IDENTIFIER, message.sessionIdentifier);
        contentValues.put(KEY_SENDER, message.sender);
        contentValues.put(KEY_BODY_TYPE, message.bodyType);
        contentValues.put(KEY_MESSAGE_SEQUENCE, message.messageSequence);
        contentValues.put(KEY_STORE_SEQUENCE, message.storeSequence);
        contentValues.put(KEY_CREATE_TIME, message.createTime);
        contentValues.put(KEY_IS_REMOTE, message.isRemote ? 1 : 0);
        contentValues.put(KEY_STATE, message.state);
        contentValues.put(KEY_IS_READ, message.isRead ? 1 : 0);
        contentValues.put(KEY_JSON, message.json);
        return contentValues;
    }

}
