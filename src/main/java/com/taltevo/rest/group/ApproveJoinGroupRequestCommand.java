/*
 * Join-approval request identified by a group id and a user id. Both are written through setters
 * only, and both appear in toString's StringHelper output.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class ApproveJoinGroupRequestCommand {
    private Long groupId;
    private Long userId;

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
