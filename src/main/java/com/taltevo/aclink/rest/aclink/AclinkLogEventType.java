package com.taltevo.aclink.rest.aclink;

public enum AclinkLogEventType {
    PHONE_BLE_OPEN((byte) 0);

    private Byte code;

    AclinkLogEventType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static AclinkLogEventType fromCode(Byte code) {
        for (AclinkLogEventType e : AclinkLogEventType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
