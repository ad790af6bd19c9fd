/*
 * Two material sources with byte codes: CUSTOM is 0 and WAREHOUSE is 1.
 */
package com.taltevo.rest.pmtask;

public enum MaterialSourceType {
    CUSTOM((byte) 0),
    WAREHOUSE((byte) 1);

    private Byte code;

    MaterialSourceType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
