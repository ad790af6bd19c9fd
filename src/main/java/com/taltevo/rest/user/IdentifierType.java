/*
 * Enum with one constant, ID_CARD, which getCode maps to byte code 0.
 */
package com.taltevo.rest.user;

public enum IdentifierType {
    ID_CARD((byte) 0);

    private Byte code;

    IdentifierType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
