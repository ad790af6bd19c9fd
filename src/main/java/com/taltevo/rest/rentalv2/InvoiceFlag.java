/*
 * Defines a single invoice flag, NEED, whose byte code 0 is returned by getCode.
 */
package com.taltevo.rest.rentalv2;

public enum InvoiceFlag {
    NEED((byte) 0);

    private Byte code;

    InvoiceFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
