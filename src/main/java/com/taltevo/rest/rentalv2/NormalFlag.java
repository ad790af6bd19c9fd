/*
 * Defines a single flag, NEED, with byte code 0, the same constant name and code as InvoiceFlag.
 */
package com.taltevo.rest.rentalv2;

public enum NormalFlag {
    NEED((byte) 0);

    private Byte code;

    NormalFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
