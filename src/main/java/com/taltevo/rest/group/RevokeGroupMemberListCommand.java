/*
 * Acts on many members of one group at once, with a status byte and a list of user ids.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;
import java.util.ArrayList;

public class RevokeGroupMemberListCommand {
    private Long groupId;
    private Byte status;
    private ArrayList<Long> userIds;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    /**
     * Requires a concrete ArrayList rather than any List, and keeps the caller's own list instead
     * of a copy.
     */
    public void setUserIds(ArrayList<Long> userIds) {
        this.userIds = userIds;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
