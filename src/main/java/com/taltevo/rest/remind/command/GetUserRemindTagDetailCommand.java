package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;

public class GetUserRemindTagDetailCommand {
    private Long id;
    private Long ownerId;
    private Long targetId;

    public void setId(Long id) {
        this.id = id;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
