/*
 * Pairs three authorization types with byte codes 0, 1 and 2 in declaration order.
 */
package com.taltevo.aclink.rest.aclink;

public enum DoorAuthType {
    FOREVER((byte) 0),
    TEMPERATE((byte) 1),
    LINGLING_VISITOR((byte) 2);

    private Byte code;

    DoorAuthType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
