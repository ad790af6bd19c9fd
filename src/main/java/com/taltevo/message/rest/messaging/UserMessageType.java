package com.taltevo.message.rest.messaging;

public enum UserMessageType {
    NOTICE((byte) 0),
    MESSAGE((byte) 1);

    private Byte code;

    UserMessageType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
