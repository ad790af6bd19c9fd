package com.taltevo.rest.neworganization;

import com.taltevo.util.StringHelper;

public class FindArchivesContactCommand {
    private Long organizationId;
    private Long userId;

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
