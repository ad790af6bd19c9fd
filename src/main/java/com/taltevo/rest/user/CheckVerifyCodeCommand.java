/*
 * Write-only request holding an identifier token and the verification code to check against it,
 * both as strings.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class CheckVerifyCodeCommand {
    private String identifierToken;
    private String verifyCode;

    public void setIdentifierToken(String identifierToken) {
        this.identifierToken = identifierToken;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
