/*
 * Read-only view of a business account: identity ids, account code and status, company and display
 * names, check result, creation step and a manage token.
 */
package com.taltevo.pay.user;

import com.taltevo.util.StringHelper;

public class BusinessUserDTO {
    private String accountCode;
    private String accountRemark;
    /**
     * accountStatus, businessCheckResult, createStep and userType are boxed Integers, so unboxing
     * any null one, as in an int comparison, throws NullPointerException.
     */
    private Integer accountStatus;
    /**
     * Two identifiers sit beside id: bizSystemId is a Long while bizUserId is a String, so the two
     * cannot be compared without conversion.
     */
    private Long bizSystemId;
    private String bizUserId;
    private Integer businessCheckResult;
    private String companyName;
    private Integer createStep;
    private Long id;
    private String manageIdentifierToken;
    private String name;
    private String remark;
    private Integer userType;

    public String getAccountCode() {
        return accountCode;
    }

    public String getAccountRemark() {
        return accountRemark;
    }

    public Integer getAccountStatus() {
        return accountStatus;
    }

    public Long getBizSystemId() {
        return bizSystemId;
    }

    public String getBizUserId() {
        return bizUserId;
    }

    public Integer getBusinessCheckResult() {
        return businessCheckResult;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Integer getCreateStep() {
        return createStep;
    }

    public Long getId() {
        return id;
    }

    public String getManageIdentifierToken() {
        return manageIdentifierToken;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getUserType() {
        return userType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
