/*
 * Defines a single bill status, OWING_FEE, whose byte code 0 is returned by getCode.
 */
package com.taltevo.rest.rentalv2;

public enum SiteBillStatus {
    OWING_FEE((byte) 0);

    private Byte code;

    SiteBillStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
