/*
 * Request to bind a phone number to a user. Phone and region code can be both set and read, while
 * the user id and verification code are write-only.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class BindPhoneCommand {
    private String phone;
    /**
     * An Integer here, while ServiceAgreementCommand keeps its region code as a String.
     */
    private Integer regionCode;
    private Long userId;
    private String verificationCode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(Integer regionCode) {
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
