/*
 * Request for a snapshot of one group member. Besides group and member ids it carries an
 * organization id, a target given as id plus type, a string uid and a Long userId. All seven
 * fields are set-only, none is required by this class, and toString renders whichever are set.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GetGroupMemberSnapshotCommand {
    private Long groupId;
    private Long memberId;
    private Long organizationId;
    private Long targetId;
    /**
     * targetType and targetId together name a target, but neither setter checks that the other has
     * been set.
     */
    private Byte targetType;
    /**
     * uid is a String kept separately from the Long userId, and the class never derives one from
     * the other.
     */
    private String uid;
    private Long userId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(Byte targetType) {
        this.targetType = targetType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
