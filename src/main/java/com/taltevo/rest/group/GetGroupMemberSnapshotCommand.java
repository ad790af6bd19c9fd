package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GetGroupMemberSnapshotCommand {
    private Long groupId;
    private Long memberId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
