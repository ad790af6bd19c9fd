/*
 * Requests that several users be invited into a group, carrying the group, namespace, invitation
 * text, a status byte and the list of user ids. Every field is set-only except groupId, which also
 * has a getter so callers can read the target group back.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;
import java.util.List;

public class InviteToJoinGroupCommand {
    private Long groupId;
    private String invitationText;
    private Long namespaceId;
    private Byte status;
    private List<Long> userIds;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setInvitationText(String invitationText) {
        this.invitationText = invitationText;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    /**
     * Stores the given list reference without copying it, so later changes the caller makes to
     * that list show through.
     */
    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
