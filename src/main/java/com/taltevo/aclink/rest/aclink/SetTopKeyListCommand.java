package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class SetTopKeyListCommand {
    private String authIdSortStr;
    private Integer namespaceId;
    private Long userId;

    public void setAuthIdSortStr(String authIdSortStr) {
        this.authIdSortStr = authIdSortStr;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
