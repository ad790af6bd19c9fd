package com.taltevo.android.events.group;

/**
 * A group chat was dissolved.
 */
public class GroupChatDissolvedEvent {

    public long groupId;

    public GroupChatDissolvedEvent(long groupId) {
        this.groupId = groupId;
    }
}
