package com.taltevo.parking.rest.parking;

public enum ParkingFunctionEnum {
    MONTH_RECHARGE((byte) 0),
    LOCK_CAR((byte) 1),
    SEARCH_CAR((byte) 2),
    MONTH_CARD_APPLY((byte) 3),
    INVOICE_APPLY((byte) 4),
    USER_NOTICE((byte) 5),
    VIP_PARKING((byte) 6);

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
