/*
 * Write-only password-reset request carrying the identifier and its token, the verification code
 * and the new password, plus a region code.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class ResetPasswordCommand {
    private String identifier;
    private String identifierToken;
    private String newPassword;
    /**
     * A String here, while SendCodeWithPictureValidateCommand, which has the same identifier,
     * token, code and password fields, types regionCode as an Integer.
     */
    private String regionCode;
    private String verifyCode;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentifierToken(String identifierToken) {
        this.identifierToken = identifierToken;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setRegionCode(String regionCode) {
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
