/*
 * Request for one group by id with an optional user id. groupId has both a getter and a setter, so
 * it can be read back, while userId is set-only.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GetGroupCommand {
    private Long groupId;
    private Long userId;

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
