package com.taltevo.rest.user;

public enum FieldContentType {
    IMAGE((byte) 0),
    FILE((byte) 1),
    TEXT((byte) 2),
    DATETIME((byte) 3),
    NUMBER((byte) 4),
    DECIMAL((byte) 5),
    STRING((byte) 6);

    private Byte code;

    FieldContentType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static FieldContentType fromCode(Byte code) {
        for (FieldContentType e : FieldContentType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
