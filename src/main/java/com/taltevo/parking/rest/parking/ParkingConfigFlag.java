/*
 * Defines a single flag, SUPPORT, coded as byte 1, with no reverse lookup.
 */
package com.taltevo.parking.rest.parking;

public enum ParkingConfigFlag {
    SUPPORT((byte) 1);

    private Byte code;

    ParkingConfigFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
