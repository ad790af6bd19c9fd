/*
 * Single-constant enum; PUBLIC maps to byte code 0.
 */
package com.taltevo.rest.organization;

public enum PrivateFlag {
    PUBLIC((byte) 0);

    private Byte code;

    PrivateFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
