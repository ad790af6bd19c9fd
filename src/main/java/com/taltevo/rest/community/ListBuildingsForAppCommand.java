package com.taltevo.rest.community;

import com.taltevo.util.StringHelper;

public class ListBuildingsForAppCommand {
    private Long communityId;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
