package com.taltevo.rest.user.user;

import com.taltevo.util.StringHelper;

public class CheckWxAuthIsBindPhoneResponse {
    private Byte bindType;
    private String uid;

    public Byte getBindType() {
        return bindType;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
