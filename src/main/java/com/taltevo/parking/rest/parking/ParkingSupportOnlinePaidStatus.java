package com.taltevo.parking.rest.parking;

public enum ParkingSupportOnlinePaidStatus {
    SUPPORT((byte) 0),
    NOTSUPPORT((byte) 1);

    private Byte code;

    ParkingSupportOnlinePaidStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
