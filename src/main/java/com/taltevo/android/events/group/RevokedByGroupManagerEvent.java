package com.taltevo.android.events.group;

/**
 * The user was removed from a group by its manager.
 */
public class RevokedByGroupManagerEvent {

    public long groupId;

    public RevokedByGroupManagerEvent(long groupId) {
        this.groupId = groupId;
    }
}
