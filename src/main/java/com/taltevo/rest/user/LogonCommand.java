package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class LogonCommand {
    private Integer namespaceId;
    private String regionCode;
    private String userIdentifier;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
