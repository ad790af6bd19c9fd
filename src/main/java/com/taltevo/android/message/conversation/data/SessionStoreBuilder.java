/*
 * Maps table_session_store rows to and from SessionStore: build reads one cursor row into a store,
 * and toContentValues gives the column values to write for one store.
 */
package com.taltevo.android.message.conversation.data;

import android.content.ContentValues;
import android.database.Cursor;

public class SessionStoreBuilder {

    public static final String KEY_ID = "_id";
    public static final String KEY_LOGIN_ACCOUNT = "login_account";
    public static final String KEY_TABLE_VERSION = "table_version";
    public static final String KEY_SESSION_IDENTIFIER = "session_identifier";
    public static final String KEY_JSON = "json";

    /**
     * build reads by index, so a query must use this projection for indexes 0 to 4 to land on the
     * right fields.
     */
    public static final String[] PROJECTION = {
            KEY_ID,
            KEY_LOGIN_ACCOUNT,
            KEY_TABLE_VERSION,
            KEY_SESSION_IDENTIFIER,
            KEY_JSON
    };

    public static SessionStore build(Cursor cursor) {
        SessionStore store = new SessionStore();
        store._id = cursor.getInt(0);
        store.loginAccount = cursor.getLong(1);
        store.tableVersion = cursor.getInt(2);
        store.sessionIdentifier = cursor.getString(3);
        store.json = cursor.getString(4);
        return store;
    }

    /**
     * The _id is not put, so these values never set the row id.
     */
    public static ContentValues toContentValues(SessionStore store) {
        ContentValues values = new ContentValues();
        values.put(KEY_LOGIN_ACCOUNT, store.loginAccount);
        values.put(KEY_TABLE_VERSION, store.tableVersion);
        values.put(KEY_SESSION_IDENTIFIER, store.sessionIdentifier);
        values.put(KEY_JSON, store.json);
        return values;
    }
}
