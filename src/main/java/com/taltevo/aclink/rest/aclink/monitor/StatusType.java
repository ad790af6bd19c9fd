package com.taltevo.aclink.rest.aclink.monitor;

public enum StatusType {
    ALL((byte) 0),
    CONNECTED((byte) 1),
    OFFLINE((byte) 2);

    private Byte code;

    StatusType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static StatusType fromCode(Byte code) {
        for (StatusType e : StatusType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
