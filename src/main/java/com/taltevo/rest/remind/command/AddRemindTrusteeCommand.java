package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;

public class AddRemindTrusteeCommand {
    private Long ownerId;
    private Long targetDetailId;
    private Long targetId;

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setTargetDetailId(Long targetDetailId) {
        this.targetDetailId = targetDetailId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
