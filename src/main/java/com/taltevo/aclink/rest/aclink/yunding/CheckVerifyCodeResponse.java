/*
 * Payload of the checkVerifyCode reply: a byte result code and a message text. toString renders
 * both as JSON.
 */
package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.util.StringHelper;

public class CheckVerifyCodeResponse {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    /**
     * A boxed Byte, so a reply without a code leaves null here, not 0.
     */
    private Byte code;

    public Byte getCode() {
        return code;
    }

    public void setCode(Byte code) {
        this.code = code;
    }

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
