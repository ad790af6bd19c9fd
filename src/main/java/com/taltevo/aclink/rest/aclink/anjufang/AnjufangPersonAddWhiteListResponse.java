package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;

/**
 * The anjufang platform's answer to a white list add: code 0 is success, msg says why not.
 */
public class AnjufangPersonAddWhiteListResponse {
    private Byte code;
    private String msg;

    public Byte getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
