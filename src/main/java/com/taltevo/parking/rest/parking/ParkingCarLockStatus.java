/*
 * Maps the lock states to byte codes, LOCK to 0 and UNLOCK to 1, and turns a code back into a
 * constant.
 */
package com.taltevo.parking.rest.parking;

public enum ParkingCarLockStatus {
    LOCK((byte) 0),
    UNLOCK((byte) 1);

    private Byte code;

    ParkingCarLockStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Runs a linear scan over values(); fromCode((byte) 1) returns UNLOCK, and an unknown code or
     * null returns null, because equals(null) is false.
     */
    public static ParkingCarLockStatus fromCode(Byte code) {
        for (ParkingCarLockStatus e : ParkingCarLockStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
