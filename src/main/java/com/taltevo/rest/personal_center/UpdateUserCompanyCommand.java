package com.taltevo.rest.personal_center;

import com.taltevo.util.StringHelper;

public class UpdateUserCompanyCommand {
    private Long companyId;
    private String companyName;

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
