/*
 * One auth type, TEMPORARY, with code 1, and no lookup from a code back to the constant.
 */
package com.taltevo.aclink.rest.aclink;

public enum AuthType {
    TEMPORARY((byte) 1);

    private Byte code;

    AuthType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
