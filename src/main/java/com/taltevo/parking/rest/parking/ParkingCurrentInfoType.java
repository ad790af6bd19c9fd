/*
 * Maps two kinds of current lot information to byte codes, FREE_PLACE 0 and CAR_NUM 1, and turns a
 * code back into a constant.
 */
package com.taltevo.parking.rest.parking;

public enum ParkingCurrentInfoType {
    FREE_PLACE((byte) 0),
    CAR_NUM((byte) 1);

    private Byte code;

    ParkingCurrentInfoType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * fromCode((byte) 0) returns FREE_PLACE, and any other code or null returns null.
     */
    public static ParkingCurrentInfoType fromCode(Byte code) {
        for (ParkingCurrentInfoType e : ParkingCurrentInfoType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
