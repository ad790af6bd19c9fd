/*
 * Transfers a group's creator privilege to another user. Alongside the group and user ids, it
 * carries both an invitation text and a revoke text. All four fields are set-only and read only by
 * toString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class TransferCreatorPrivilegeCommand {
    private Long groupId;
    private String invitationText;
    private String revokeText;
    private Long userId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setInvitationText(String invitationText) {
        this.invitationText = invitationText;
    }

    public void setRevokeText(String revokeText) {
        this.revokeText = revokeText;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
