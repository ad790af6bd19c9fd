/*
 * Describes one user identifier as a token, a byte type and a free-form extra string, each with a
 * getter and a setter; toString passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class UserIdentifierDetailInfo {
    private String extraInfo;
    private String identifierToken;
    /**
     * A boxed Byte, so a type that is never set reads back as null.
     */
    private Byte identifierType;

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getIdentifierToken() {
        return identifierToken;
    }

    public void setIdentifierToken(String identifierToken) {
        this.identifierToken = identifierToken;
    }

    public Byte getIdentifierType() {
        return identifierType;
    }

    public void setIdentifierType(Byte identifierType) {
        this.identifierType = identifierType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
