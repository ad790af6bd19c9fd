/*
 * Request parameters for a service-agreement call: a namespace, a phone number with its region
 * code, a user id and a verification code. All of them are write-only through setters, and
 * toString renders the object as JSON through StringHelper.
 */
package com.taltevo.rest.service_agreement;

import com.taltevo.util.StringHelper;

public class ServiceAgreementCommand {
    private Integer namespaceId;
    private String phone;
    /**
     * The region code is a String here, while BindPhoneCommand keeps its region code as an
     * Integer.
     */
    private String regionCode;
    private Long userId;
    private String verificationCode;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
