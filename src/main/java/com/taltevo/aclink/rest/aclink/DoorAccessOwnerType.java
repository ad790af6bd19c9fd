/*
 * Two owner kinds with Byte codes, ENTERPRISE as 0 and COMMUNITY as 1; no lookup from a code back
 * to a constant is provided.
 */
package com.taltevo.aclink.rest.aclink;

public enum DoorAccessOwnerType {
    ENTERPRISE((byte) 0),
    COMMUNITY((byte) 1);

    private Byte code;

    DoorAccessOwnerType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
