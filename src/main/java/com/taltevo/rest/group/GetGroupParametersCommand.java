package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GetGroupParametersCommand {
    private Byte clubType;
    private Integer namespaceId;

    public void setClubType(Byte clubType) {
        this.clubType = clubType;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
