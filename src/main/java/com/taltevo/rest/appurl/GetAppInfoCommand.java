package com.taltevo.rest.appurl;

import com.taltevo.util.StringHelper;

public class GetAppInfoCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
