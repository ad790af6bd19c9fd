package com.taltevo.rest.hotTag;

public enum HotTagServiceType {
    POLL((byte) 0),
    TOPIC((byte) 1),
    ACTIVITY((byte) 2);

    private Byte code;

    HotTagServiceType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
