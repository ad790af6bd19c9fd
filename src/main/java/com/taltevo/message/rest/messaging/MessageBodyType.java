package com.taltevo.message.rest.messaging;

public enum MessageBodyType {
    TEXT((byte) 0),
    IMAGE((byte) 1),
    AUDIO((byte) 2),
    LINK((byte) 3),
    INNER_LINK((byte) 4),
    NOTIFY((byte) 5);

    private Byte code;

    MessageBodyType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
