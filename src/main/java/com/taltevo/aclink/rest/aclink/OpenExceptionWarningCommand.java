package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class OpenExceptionWarningCommand {
    private Long ownerId;
    private Byte ownerType;
    private Byte status;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
