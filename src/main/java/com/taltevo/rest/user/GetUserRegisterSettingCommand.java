package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class GetUserRegisterSettingCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
