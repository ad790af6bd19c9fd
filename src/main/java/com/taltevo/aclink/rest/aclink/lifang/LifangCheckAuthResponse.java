/*
 * Holds the Byte code and msg of an authorization check reply, readable through getters only;
 * LifangCheckUserAuthRestResponse carries it.
 */
package com.taltevo.aclink.rest.aclink.lifang;

import com.taltevo.util.StringHelper;

public class LifangCheckAuthResponse {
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
