package com.taltevo.rest.common;

public enum EntityType {
    ORGANIZATIONS((byte) 0),
    GROUP((byte) 1),
    USER((byte) 2),
    MESSAGE_CATEGORY((byte) 3),
    PARKING_CAR_VERIFICATION((byte) 4);

    private Byte code;

    EntityType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
