/*
 * Two recharge kinds, TEMPORARY as code 0 and MONTHLY as code 1, each with a short display word.
 */
package com.taltevo.parking.rest.parking;

public enum ParkingRechargeType {
    TEMPORARY((byte) 0, "Temporary"),
    MONTHLY((byte) 1, "Monthly");

    private Byte code;
    private String describe;

    ParkingRechargeType(Byte code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    public Byte getCode() {
        return code;
    }

    public String getDescribe() {
        return describe;
    }

    /**
     * Linear scan with Byte.equals: fromCode((byte) 1) returns MONTHLY, while (byte) 2 or null
     * returns null.
     */
    public static ParkingRechargeType fromCode(Byte code) {
        for (ParkingRechargeType e : ParkingRechargeType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
