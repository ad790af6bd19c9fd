/*
 * Maps seven card request states to byte codes 0 through 6, in declaration order, and turns a code
 * back into a constant.
 */
package com.taltevo.parking.rest.parking;

public enum ParkingCardRequestStatus {
    INACTIVE((byte) 0),
    AUDITING((byte) 1),
    QUEUEING((byte) 2),
    PROCESSING((byte) 3),
    SUCCEED((byte) 4),
    OPENED((byte) 5),
    REFUSE((byte) 6);

    private Byte code;

    ParkingCardRequestStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() linearly; fromCode((byte) 5) returns OPENED, and a null or unmatched code
     * such as 7 returns null.
     */
    public static ParkingCardRequestStatus fromCode(Byte code) {
        for (ParkingCardRequestStatus e : ParkingCardRequestStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
