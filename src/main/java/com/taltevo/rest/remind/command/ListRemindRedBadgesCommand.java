package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;

public class ListRemindRedBadgesCommand {
    private String dateEndTime;
    private String dateStartTime;
    private Long ownerId;
    private Long targetId;

    public void setDateEndTime(String dateEndTime) {
        this.dateEndTime = dateEndTime;
    }

    public void setDateStartTime(String dateStartTime) {
        this.dateStartTime = dateStartTime;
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
