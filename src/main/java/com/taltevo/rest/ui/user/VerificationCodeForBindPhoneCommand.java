/*
 * Write-only request to send a verification code for binding a phone number to a user, with the
 * phone kept as text and its region code as a separate Integer.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class VerificationCodeForBindPhoneCommand {
    private String phone;
    private Integer regionCode;
    private Long userId;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegionCode(Integer regionCode) {
        this.regionCode = regionCode;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
