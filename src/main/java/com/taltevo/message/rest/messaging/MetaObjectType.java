package com.taltevo.message.rest.messaging;

public enum MetaObjectType {
    MESSAGE_ROUTER((byte) 0);

    private Byte code;

    MetaObjectType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
