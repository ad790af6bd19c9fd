/*
 * Enum with one constant, AUTO_PUNCH, coded as byte 0, and no reverse lookup.
 */
package com.taltevo.officeauto.rest.techpark.punch;

public enum CreateType {
    AUTO_PUNCH((byte) 0);

    private Byte code;

    CreateType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
