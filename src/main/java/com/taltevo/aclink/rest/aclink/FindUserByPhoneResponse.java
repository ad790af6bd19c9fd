package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class FindUserByPhoneResponse {
    private String familyName;
    private String orgName;
    private Long userId;

    public String getFamilyName() {
        return familyName;
    }

    public String getOrgName() {
        return orgName;
    }

    public Long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
