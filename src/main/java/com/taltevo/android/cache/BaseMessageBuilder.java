/*
 * Turns a message into ContentValues ready for insertion; it reads five public fields and touches
 * no database itself.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;

import com.taltevo.android.sdk.message.core.BaseMessage;

/**
 * The row of table_base_message that keeps a received message.
 */
public class BaseMessageBuilder {

    /**
     * message must not be null; the literal column names must be kept in step with the table's
     * columns by hand.
     */
    public static ContentValues toContentValues(BaseMessage message) {
        ContentValues values = new ContentValues();
        values.put("login_account", message.loginAccount);
        values.put("app_id", message.appId);
        values.put("message_sequence", message.messageSequence);
        values.put("store_sequence", message.storeSequence);
        values.put("json", message.json);
        return values;
    }
}
