/*
 * Enum with a single constant, Android, whose getCode returns byte 0.
 */
package com.taltevo.rest.user;

public enum OSType {
    Android((byte) 0);

    private Byte code;

    OSType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
