/*
 * Read-only pair of a bind type byte and a user id. WxAuthBindPhoneType.fromCode turns a bindType
 * of 0 into BIND and any other value into null.
 */
package com.taltevo.rest.user.user;

import com.taltevo.util.StringHelper;

public class CheckWxAuthIsBindPhoneResponse {
    private Byte bindType;
    private Long uid;

    public Byte getBindType() {
        return bindType;
    }

    public Long getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
