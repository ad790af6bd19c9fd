/*
 * Write-only request pairing an identifier token and a verification code with a new password and a
 * region code. It repeats CheckVerifyCodeCommand's two fields instead of extending that class, so
 * changes to one are not inherited by the other.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class CheckVerifyCodeAndResetPasswordCommand {
    private String identifierToken;
    private String newPassword;
    private Integer regionCode;
    private String verifyCode;

    public void setIdentifierToken(String identifierToken) {
        this.identifierToken = identifierToken;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setRegionCode(Integer regionCode) {
        this.regionCode = regionCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
