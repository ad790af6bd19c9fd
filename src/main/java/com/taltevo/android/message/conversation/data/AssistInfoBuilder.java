package com.taltevo.android.message.conversation.data;

import android.content.ContentValues;
import android.database.Cursor;

public class AssistInfoBuilder {

    public static final String KEY_ID = "_id";
    public static final String KEY_LOGIN_ACCOUNT = "login_account";
    public static final String KEY_TABLE_VERSION = "table_version";
    public static final String KEY_SHORT_KEY = "short_key";
    public static final String KEY_SESSION_IDENTIFIER = "session_identifier";
    public static final String KEY_TAG_KEY = "tag_key";
    public static final String KEY_TAG_VALUE = "tag_value";

    /**
     * build reads the columns by these positions (tag_value is column 6).
     */
    public static final String[] PROJECTION = {
            KEY_ID,
            KEY_LOGIN_ACCOUNT,
            KEY_TABLE_VERSION,
            KEY_SHORT_KEY,
            KEY_SESSION_IDENTIFIER,
            KEY_TAG_KEY,
            KEY_TAG_VALUE
    };

    public static AssistInfo build(Cursor cursor) {
        AssistInfo info = new AssistInfo();
        info._id = cursor.getInt(0);
        info.loginAccount = cursor.getLong(1);
        info.tableVersion = cursor.getInt(2);
        info.shortKey = cursor.getString(3);
        info.sessionIdentifier = cursor.getString(4);
        info.tagKey = cursor.getString(5);
        info.tagValue = cursor.getString(6);
        return info;
    }

    public static ContentValues toContentValues(AssistInfo info) {
        ContentValues values = new ContentValues();
        values.put(KEY_LOGIN_ACCOUNT, info.loginAccount);
        values.put(KEY_TABLE_VERSION, info.tableVersion);
        values.put(KEY_SHORT_KEY, info.shortKey);
        values.put(KEY_SESSION_IDENTIFIER, info.sessionIdentifier);
        values.put(KEY_TAG_KEY, info.tagKey);
        values.put(KEY_TAG_VALUE, info.tagValue);
        return values;
    }
}
