/*
 * Maps three card states to byte codes, NORMAL 0, EXPIRED 1 and SUPPORT_EXPIRED_RECHARGE 2, and
 * turns a code back into a constant.
 */
package com.taltevo.parking.rest.parking;

public enum ParkingCardStatus {
    NORMAL((byte) 0),
    EXPIRED((byte) 1),
    SUPPORT_EXPIRED_RECHARGE((byte) 2);

    private Byte code;

    ParkingCardStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * fromCode((byte) 1) returns EXPIRED, and a null or unknown code returns null.
     */
    public static ParkingCardStatus fromCode(Byte code) {
        for (ParkingCardStatus e : ParkingCardStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
