package com.taltevo.rest.user;

public enum UserCurrentEntityType {
    FAMILY((byte) 0),
    ENTERPRISE((byte) 1),
    COMMUNITY((byte) 2);

    private Byte code;

    UserCurrentEntityType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
