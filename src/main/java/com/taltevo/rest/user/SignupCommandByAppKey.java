/*
 * Write-only signup request that gathers identity, device, namespace and region data with an
 * initial password, a signup token and a verification code; with no getters, nothing here
 * validates or reads these values back.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SignupCommandByAppKey {
    /**
     * The field and its setter both use the snake_case spelling channel_id, unlike the camelCase
     * names elsewhere, so code that matches by property name must use that spelling.
     */
    private Long channel_id;
    private String deviceIdentifier;
    /**
     * An Integer rather than a Boolean, so the class does not restrict it to two values.
     */
    private Integer ifExistsThenOverride;
    private String initialPassword;
    private Integer namespaceId;
    private Integer regionCode;
    private String signupToken;
    private String type;
    private String userIdentifier;
    private String verificationCode;

    public void setChannel_id(Long channel_id) {
        this.channel_id = channel_id;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public void setIfExistsThenOverride(Integer ifExistsThenOverride) {
        this.ifExistsThenOverride = ifExistsThenOverride;
    }

    public void setInitialPassword(String initialPassword) {
        this.initialPassword = initialPassword;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setRegionCode(Integer regionCode) {
        this.regionCode = regionCode;
    }

    public void setSignupToken(String signupToken) {
        this.signupToken = signupToken;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
