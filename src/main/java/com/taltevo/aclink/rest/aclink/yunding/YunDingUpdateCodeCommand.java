/*
 * Command body of YunDingUpdateCodeRequest: an auth id, a check code, a password and a response
 * string. toString renders all four as JSON.
 */
package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.util.StringHelper;

public class YunDingUpdateCodeCommand {
    private Long authId;
    /**
     * Has a setter but no getter.
     */
    private String checkCode;
    private String password;
    /**
     * Has a getter but no setter, so nothing in this class assigns it.
     */
    private String response;

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
