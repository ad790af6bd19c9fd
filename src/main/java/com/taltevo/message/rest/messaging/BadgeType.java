package com.taltevo.message.rest.messaging;

public enum BadgeType {
    SPOT_TYPE((byte) 0),
    NUMBER_TYPE((byte) 1);

    private Byte code;

    BadgeType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
