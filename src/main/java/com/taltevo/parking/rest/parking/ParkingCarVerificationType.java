/*
 * Maps AUTHORIZED to 0 and UN_AUTHORIZED to 1, and offers no reverse lookup from a code.
 */
package com.taltevo.parking.rest.parking;

public enum ParkingCarVerificationType {
    AUTHORIZED((byte) 0),
    UN_AUTHORIZED((byte) 1);

    private Byte code;

    ParkingCarVerificationType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
