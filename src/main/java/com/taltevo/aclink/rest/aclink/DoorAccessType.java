package com.taltevo.aclink.rest.aclink;

public enum DoorAccessType {
    WEIGEN((byte) 0),
    MOREDIAN((byte) 1),
    ZLACLINK_WIFI((byte) 2),
    ZLACLINK_NOWIFI((byte) 3),
    ZUOLIN_V3((byte) 4),
    ZLACLINK_UNION((byte) 5),
    WEIGEN_UNION((byte) 6),
    ACLINK_ZL_GROUP((byte) 7);

    private Byte code;

    DoorAccessType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static DoorAccessType fromCode(Byte code) {
        for (DoorAccessType e : DoorAccessType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
