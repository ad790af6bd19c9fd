package com.taltevo.android.sdk.message.core;

/**
 * A received message as the message cache keeps it: its app, sequences, JSON form and the account
 * it came to.
 */
public class BaseMessage {
    public long id;
    public Long appId;
    public long storeSequence;
    public long messageSequence;
    public String json;
    public long loginAccount;
}
