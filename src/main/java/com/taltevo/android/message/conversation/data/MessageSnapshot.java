package com.taltevo.android.message.conversation.data;

/**
 * One row of the session list (table_message_snapshot): a conversation's title, icon, last
 * message and unread count. Rows sort by weight, then newest first (a draft counts by its time).
 */
public class MessageSnapshot implements Comparable<MessageSnapshot> {
    public int _id;
    public long loginAccount;
    public int tableVersion;
    public String title;
    public String content;
    public int state;
    public String icon;
    public int unreadCount;
    public long time;
    public int weight;
    public MessageSnapshotType type;
    public String key;
    public Long peerChannelToken;
    public boolean isMute;
    public String messageType;
    public Long categoryId;
    public String editCache;
    public long editCacheTime;
    public String hotLineConversationId;
    public int isHotLineServer;

    private long sortTime() {
        return Math.max(time, editCacheTime);
    }

    @Override
    public int compareTo(MessageSnapshot another) {
        if (weight != another.weight) {
            return weight > another.weight ? -1 : 1;
        }
        return Long.compare(another.sortTime(), sortTime());
    }
}
