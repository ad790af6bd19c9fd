/*
 * Maps the two share kinds to byte codes, POST to 0 and ACTIVITY to 1, which are read back through
 * getCode.
 */
package com.taltevo.rest.share;

public enum ShareType {
    POST((byte) 0),
    ACTIVITY((byte) 1);

    private Byte code;

    ShareType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
