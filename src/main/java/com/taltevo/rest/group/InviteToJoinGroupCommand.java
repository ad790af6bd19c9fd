package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;
import java.util.List;

public class InviteToJoinGroupCommand {
    private Long groupId;
    private List<Long> userIds;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
