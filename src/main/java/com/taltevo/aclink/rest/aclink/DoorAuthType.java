package com.taltevo.aclink.rest.aclink;

public enum DoorAuthType {
    FOREVER((byte) 0),
    LINGLING_VISITOR((byte) 1),
    TEMPERATE((byte) 2);

    private Byte code;

    DoorAuthType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
