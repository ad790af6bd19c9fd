package com.taltevo.parking.rest.parking;

public enum ParkingRechargeType {
    TEMPORARY((byte) 0),
    MONTHLY((byte) 1);

    private Byte code;

    ParkingRechargeType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static ParkingRechargeType fromCode(Byte code) {
        for (ParkingRechargeType e : ParkingRechargeType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
