/*
 * Eight door access kinds with Byte codes 0 through 7, assigned in declaration order.
 */
package com.taltevo.aclink.rest.aclink;

public enum DoorAccessType {
    ZLACLINK_WIFI((byte) 0),
    ZLACLINK_NOWIFI((byte) 1),
    ACLINK_ZL_GROUP((byte) 2),
    ZUOLIN_V3((byte) 3),
    ZLACLINK_UNION((byte) 4),
    WEIGEN((byte) 5),
    WEIGEN_UNION((byte) 6),
    MOREDIAN((byte) 7);

    private Byte code;

    DoorAccessType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Walks the constants and compares with Byte.equals, which matches by value, so
     * fromCode((byte) 5) returns WEIGEN while 8 or null returns null.
     */
    public static DoorAccessType fromCode(Byte code) {
        for (DoorAccessType e : DoorAccessType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
