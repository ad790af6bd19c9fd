/*
 * Payload of the yunDingUpdateCode reply: an error message and a byte status. Both are read-only
 * here, and toString gives JSON.
 */
package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.util.StringHelper;

public class YunDingUpdateCodeResponse {
    private String errorMsg;
    private Byte status;

    public String getErrorMsg() {
        return errorMsg;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
