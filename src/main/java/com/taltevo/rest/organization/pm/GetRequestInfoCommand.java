/*
 * Carries a group id, a record id, a member uid, a user id and a reject text. All five are
 * set-only, and toString, via StringHelper.toJsonString, is their only reader in this class.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.util.StringHelper;

public class GetRequestInfoCommand {
    private Long groupId;
    private Long id;
    private String memberUid;
    /**
     * Free text stored alongside the ids; each setter is independent, so any field may stay null.
     */
    private String rejectText;
    private Long userId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMemberUid(String memberUid) {
        this.memberUid = memberUid;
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
