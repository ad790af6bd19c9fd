/*
 * Carries a company id, a company name and a showCompanyFlag. Id and name each have a getter and
 * setter, while showCompanyFlag can only be set here and so appears only through toString via
 * StringHelper.toJsonString. The setters are independent; setting the id leaves the name
 * unchanged.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.util.StringHelper;

public class UpdateUserCompanyCommand {
    private Long companyId;
    private String companyName;
    private Byte showCompanyFlag;

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setShowCompanyFlag(Byte showCompanyFlag) {
        this.showCompanyFlag = showCompanyFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
