/*
 * Read-only reply pairing a password regex with a notice message; the class stores both as plain
 * text and never compiles or applies the regex.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class GetUserRegisterSettingResponse {
    private String passwordNoticeMsg;
    private String passwordRegex;

    public String getPasswordNoticeMsg() {
        return passwordNoticeMsg;
    }

    public String getPasswordRegex() {
        return passwordRegex;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
