package com.taltevo.android.message.conversation.data;

/**
 * One row of table_assist_info: a value kept beside the messages (a user's name or avatar, a
 * group's mute flag ...), under a tag key, for one session or for all (null session).
 */
public class AssistInfo {
    public int _id;
    public long loginAccount;
    public int tableVersion;
    public String shortKey;
    public String sessionIdentifier;
    public String tagKey;
    public String tagValue;
}
