/*
 * Rejects a user's request to join a group, giving the group, the user and a rejection text. Only
 * rejectText has a getter, so it is the one field callers can read back.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class RejectJoinGroupRequestCommand {
    private Long groupId;
    private String rejectText;
    private Long userId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getRejectText() {
        return rejectText;
    }

    public void setRejectText(String rejectText) {
        this.rejectText = rejectText;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
