/*
 * Maps the two authorization statuses to byte codes, INVALID to 0 and VALID to 1.
 */
package com.taltevo.aclink.rest.aclink;

public enum DoorAuthStatus {
    INVALID((byte) 0),
    VALID((byte) 1);

    private Byte code;

    DoorAuthStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
