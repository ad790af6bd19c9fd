package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class ResendVerificationCodeByIdentifierCommand {
    private String identifier;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
