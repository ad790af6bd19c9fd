/*
 * Names only the group to leave; groupId is set-only and is read only by toString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class LeaveGroupCommand {
    private Long groupId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
