package com.taltevo.parking.rest.parking;

public enum ParkingFunctionEnum {
    MONTH_RECHARGE((byte) 0);

    private Byte code;

    ParkingFunctionEnum(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static ParkingFunctionEnum fromCode(Byte code) {
        for (ParkingFunctionEnum e : ParkingFunctionEnum.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
