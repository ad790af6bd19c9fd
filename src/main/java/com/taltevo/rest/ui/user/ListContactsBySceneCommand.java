package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class ListContactsBySceneCommand {
    private Byte isSignedup;
    private Long organizationId;

    public void setIsSignedup(Byte isSignedup) {
        this.isSignedup = isSignedup;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
