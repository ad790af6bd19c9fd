/*
 * Request carrying a signup token, a verification code, an initial password, a region code, a
 * namespace id and a device identifier. Only regionCode can be read back through a getter; the
 * other fields can only be set. toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class VerifyAndLogonCommand {
    private String deviceIdentifier;
    private String initialPassword;
    private Integer namespaceId;
    private Integer regionCode;
    private String signupToken;
    private String verificationCode;

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public void setInitialPassword(String initialPassword) {
        this.initialPassword = initialPassword;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    /**
     * The one getter in this class, so code holding the command can read the region code; it
     * returns null when the code was never set.
     */
    public Integer getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(Integer regionCode) {
        this.regionCode = regionCode;
    }

    public void setSignupToken(String signupToken) {
        this.signupToken = signupToken;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
