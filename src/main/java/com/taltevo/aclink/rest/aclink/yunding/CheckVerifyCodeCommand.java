/*
 * Body of CheckVerifyCodeRequest: the single verification code string to check. toString renders
 * it as JSON through StringHelper.
 */
package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.util.StringHelper;

public class CheckVerifyCodeCommand {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
