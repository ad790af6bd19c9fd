/*
 * Maps four verification states to byte codes 0 through 3 and turns a code back into a constant.
 */
package com.taltevo.parking.rest.parking;

public enum ParkingCarVerificationStatus {
    AUDITING((byte) 0),
    UN_AUTHORIZED((byte) 1),
    SUCCEED((byte) 2),
    FAILED((byte) 3);

    private Byte code;

    ParkingCarVerificationStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() in order; fromCode((byte) 2) returns SUCCEED, while a null or unknown code
     * such as 4 returns null.
     */
    public static ParkingCarVerificationStatus fromCode(Byte code) {
        for (ParkingCarVerificationStatus e : ParkingCarVerificationStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
