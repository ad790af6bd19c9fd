/*
 * Read-only carrier of a company name remark, a phone and a userCommitToken, the same String token
 * type that the pay order classes carry.
 */
package com.taltevo.pay.user;

import com.taltevo.util.StringHelper;

public class BusinessNameDTO {
    private String companyNameRemark;
    private String phone;
    private String userCommitToken;

    public String getCompanyNameRemark() {
        return companyNameRemark;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserCommitToken() {
        return userCommitToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
