/*
 * Write-only request for creating a user identifier, made up of the user id, the identifier token
 * with its type byte, a namespace id and free-text extra info. Each field is set through its own
 * setter, and none can be read back except through toString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class CreateIdentifierCommand {
    private String extraInfo;
    private String identifierToken;
    private Byte identifierType;
    private Integer namespaceId;
    private Long userId;

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIdentifierToken(String identifierToken) {
        this.identifierToken = identifierToken;
    }

    public void setIdentifierType(Byte identifierType) {
        this.identifierType = identifierType;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
