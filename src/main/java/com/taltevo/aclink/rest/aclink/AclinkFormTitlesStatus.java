/*
 * One status, NECESSARY, with code 0, and no lookup from a code back to the constant.
 */
package com.taltevo.aclink.rest.aclink;

public enum AclinkFormTitlesStatus {
    NECESSARY((byte) 0);

    private Byte code;

    AclinkFormTitlesStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
