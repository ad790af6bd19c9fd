package com.taltevo.rest.user.user;

import com.taltevo.util.StringHelper;

public class SendVerificationCodeForReplacePhoneCommand {
    private String identifierToken;
    private Integer namespaceId;

    public void setIdentifierToken(String identifierToken) {
        this.identifierToken = identifierToken;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
