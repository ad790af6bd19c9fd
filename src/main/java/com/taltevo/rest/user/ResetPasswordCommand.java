package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class ResetPasswordCommand {
    private String identifierToken;

    public void setIdentifierToken(String identifierToken) {
        this.identifierToken = identifierToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
