package com.taltevo.aclink.rest.aclink.anjufang;

public enum AnjufangRecordType {
    QR((byte) 0),
    FACE((byte) 1);

    private Byte code;

    AnjufangRecordType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
