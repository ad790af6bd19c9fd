/*
 * Request with an identifier token, a namespace id, a region code and a verification code. Unlike
 * the other commands with the same fields, it has getters for identifierToken and regionCode, so
 * those two can be read back; the other two can only be set.
 */
package com.taltevo.rest.user.user;

import com.taltevo.util.StringHelper;

public class ReplaceBindPhoneCommand {
    private String identifierToken;
    private Integer namespaceId;
    private Integer regionCode;
    private String verificationCode;

    public String getIdentifierToken() {
        return identifierToken;
    }

    public void setIdentifierToken(String identifierToken) {
        this.identifierToken = identifierToken;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    /**
     * Returns null when setRegionCode was never called, so callers must check for null before
     * unboxing to int.
     */
    public Integer getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(Integer regionCode) {
        this.regionCode = regionCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
