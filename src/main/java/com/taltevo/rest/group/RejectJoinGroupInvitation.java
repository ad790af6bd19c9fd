/*
 * Declines an invitation to join a group, carrying the group id and a rejection text; both fields
 * are set-only.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class RejectJoinGroupInvitation {
    private Long groupId;
    private String rejectText;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setRejectText(String rejectText) {
        this.rejectText = rejectText;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
