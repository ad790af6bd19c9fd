package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class GetContactInfoByUserIdCommand {
    private Long organizationId;
    private Long userId;

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
