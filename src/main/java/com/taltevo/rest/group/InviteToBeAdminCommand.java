/*
 * Requests that a user be invited to become a group admin, giving the target group, the user and
 * the invitation text. The fields are set-only, so toString, which delegates to
 * StringHelper.toJsonString, is the class's only reader.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class InviteToBeAdminCommand {
    private Long groupId;
    private String invitationText;
    private Long userId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setInvitationText(String invitationText) {
        this.invitationText = invitationText;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
