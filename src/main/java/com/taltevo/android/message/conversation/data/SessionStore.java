package com.taltevo.android.message.conversation.data;

/**
 * One row of table_session_store: a message session as Gson JSON.
 */
public class SessionStore {
    public int _id;
    public long loginAccount;
    public int tableVersion;
    public String sessionIdentifier;
    public String json;
}
