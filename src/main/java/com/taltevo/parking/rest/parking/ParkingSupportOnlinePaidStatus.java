package com.taltevo.parking.rest.parking;

/**
 * Byte codes for online payment support, 1 or 0; SUPPORT is declared first, so its ordinal is 0
 * while its code is 1, and only getCode gives the code.
 */
public enum ParkingSupportOnlinePaidStatus {
    SUPPORT((byte) 1),
    NOTSUPPORT((byte) 0);

    private Byte code;

    ParkingSupportOnlinePaidStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
