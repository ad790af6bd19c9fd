/*
 * Write-only query parameters bounding a time range with startTime and endTime, plus a list of
 * ids, an owner, a remindId and a remindIdentifier.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GetCountOfRemindTimeReflectCommand {
    /**
     * startTime and endTime are independent boxed Longs; nothing here checks that start precedes
     * end or that either is set.
     */
    private Long endTime;
    private List<Long> ids;
    private Long ownerId;
    private Long remindId;
    private String remindIdentifier;
    private Long startTime;

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setRemindId(Long remindId) {
        this.remindId = remindId;
    }

    public void setRemindIdentifier(String remindIdentifier) {
        this.remindIdentifier = remindIdentifier;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
