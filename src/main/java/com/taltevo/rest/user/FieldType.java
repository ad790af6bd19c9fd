package com.taltevo.rest.user;

public enum FieldType {
    NUMBER((byte) 0),
    DECIMAL((byte) 1);

    private Byte code;

    FieldType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static FieldType fromCode(Byte code) {
        for (FieldType e : FieldType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
