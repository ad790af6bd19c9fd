/*
 * Write-only request to resend a verification code, keyed by a signup token within a namespace and
 * region rather than by a user identifier; nothing here checks the values.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class ResendVerificationCodeCommand {
    private Integer namespaceId;
    private Integer regionCode;
    private String signupToken;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setRegionCode(Integer regionCode) {
        this.regionCode = regionCode;
    }

    public void setSignupToken(String signupToken) {
        this.signupToken = signupToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
