/*
 * Single-constant flag enum; YES maps to byte code 1, returned boxed by getCode.
 */
package com.taltevo.rest.organization;

public enum OfficialFlag {
    YES((byte) 1);

    private Byte code;

    OfficialFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
