package com.taltevo.rest.comment;

public enum ContentType {
    AUDIO((byte) 0),
    IMAGE((byte) 1),
    TEXT((byte) 2);

    private Byte code;

    ContentType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static ContentType fromCode(Byte code) {
        for (ContentType e : ContentType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
