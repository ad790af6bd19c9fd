package com.taltevo.android.events.group;

/**
 * The user was added to a group by its manager.
 */
public class AddByGroupManagerEvent {

    public long groupId;

    public AddByGroupManagerEvent(long groupId) {
        this.groupId = groupId;
    }
}
