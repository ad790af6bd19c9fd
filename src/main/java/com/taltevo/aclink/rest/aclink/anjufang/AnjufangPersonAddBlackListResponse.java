/*
 * Holds the code and msg of a black list add reply. The code is a String here, but a Byte in
 * AnjufangPersonAddWhiteListResponse, so the two replies' codes cannot be checked the same way.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;

public class AnjufangPersonAddBlackListResponse {
    private String code;
    private String msg;

    public String getCode() {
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
