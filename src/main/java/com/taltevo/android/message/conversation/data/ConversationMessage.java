package com.taltevo.android.message.conversation.data;

/**
 * One row of table_conversation_message: a message of a conversation, sent or received, with its
 * MessageDTO as JSON. state 2 marks a send that failed.
 */
public class ConversationMessage {
    public int _id;
    public long loginAccount;
    public int tableVersion;
    public String sessionIdentifier;
    public long sender;
    public String bodyType;
    public long messageSequence;
    public long storeSequence;
    public long createTime;
    public boolean isRemote;
    public int state;
    public boolean isRead;
    public String json;
}
