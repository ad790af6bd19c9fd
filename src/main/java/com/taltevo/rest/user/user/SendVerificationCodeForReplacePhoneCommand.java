/*
 * Request with an identifier token, a namespace id, a region code and a verification code field,
 * the same shape as ReplaceBindPhoneCommand but without its getters; toString passes the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.user.user;

import com.taltevo.util.StringHelper;

public class SendVerificationCodeForReplacePhoneCommand {
    private String identifierToken;
    private Integer namespaceId;
    private Integer regionCode;
    /**
     * Has a setter like every other field; nothing here requires it to be filled.
     */
    private String verificationCode;

    public void setIdentifierToken(String identifierToken) {
        this.identifierToken = identifierToken;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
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
