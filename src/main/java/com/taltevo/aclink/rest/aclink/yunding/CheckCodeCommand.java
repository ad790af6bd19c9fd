/*
 * Command body that YunDingCheckCodeRequest sends: an auth id and a check code. Both fields are
 * set-only here, and toString prints them as JSON.
 */
package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.util.StringHelper;

public class CheckCodeCommand {
    private Long authId;
    private String checkCode;

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
