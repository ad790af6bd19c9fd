/*
 * Holds a bind status byte and the UserInfo of this package, com.taltevo.rest.user.user, not the
 * larger one in com.taltevo.rest.user; both can only be read.
 */
package com.taltevo.rest.user.user;

import com.taltevo.util.StringHelper;

public class CheckPhoneBindResponse {
    private Byte phoneBindStatus;
    private UserInfo userInfo;

    public Byte getPhoneBindStatus() {
        return phoneBindStatus;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
