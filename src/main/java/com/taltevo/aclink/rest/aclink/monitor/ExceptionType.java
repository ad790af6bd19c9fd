package com.taltevo.aclink.rest.aclink.monitor;

public enum ExceptionType {
    ALL((byte) 0),
    STRANGER((byte) 1),
    CROWD((byte) 2);

    private Byte code;

    ExceptionType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static ExceptionType fromCode(Byte code) {
        for (ExceptionType e : ExceptionType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
