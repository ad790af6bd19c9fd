/*
 * Write-only request that adds a picture code and a namespace id to the identifier, token, verify
 * code, new password and region fields also found in ResetPasswordCommand; with no getters,
 * nothing here checks or reads the values.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SendCodeWithPictureValidateCommand {
    private String identifier;
    private String identifierToken;
    private Integer namespaceId;
    private String newPassword;
    /**
     * Held separately from verifyCode, so the two codes travel side by side and neither replaces
     * the other.
     */
    private String pictureCode;
    private Integer regionCode;
    private String verifyCode;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIdentifierToken(String identifierToken) {
        this.identifierToken = identifierToken;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setPictureCode(String pictureCode) {
        this.pictureCode = pictureCode;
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
