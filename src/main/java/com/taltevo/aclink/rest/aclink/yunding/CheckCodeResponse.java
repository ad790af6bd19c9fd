/*
 * Payload of the yunDingCheckCode reply, held in CheckCodeRestResponse: a byte code and a back
 * code string. toString renders both as JSON.
 */
package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.util.StringHelper;

public class CheckCodeResponse {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    /**
     * A boxed Byte, so an absent code reads as null rather than 0.
     */
    private Byte code;

    public Byte getCode() {
        return code;
    }

    public void setCode(Byte code) {
        this.code = code;
    }

    private String backCode;

    public String getBackCode() {
        return backCode;
    }

    public void setBackCode(String backCode) {
        this.backCode = backCode;
    }
}
