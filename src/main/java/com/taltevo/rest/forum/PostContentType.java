package com.taltevo.rest.forum;

public enum PostContentType {
    IMAGE((byte) 0),
    TEXT((byte) 1),
    AUDIO((byte) 2),
    VIDEO((byte) 3);

    private Byte code;

    PostContentType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static PostContentType fromCode(Byte code) {
        for (PostContentType e : PostContentType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
