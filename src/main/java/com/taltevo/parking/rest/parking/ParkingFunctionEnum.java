package com.taltevo.parking.rest.parking;

public enum ParkingFunctionEnum {
    // Codes as ParkRouterView's tables read them (title at code - 1); ParkMoreActivity needs
    // recharge, search and lock consecutive.
    MONTH_CARD_APPLY((byte) 1),
    INVOICE_APPLY((byte) 2),
    MONTH_RECHARGE((byte) 3),
    SEARCH_CAR((byte) 4),
    LOCK_CAR((byte) 5),
    VIP_PARKING((byte) 6),
    USER_NOTICE((byte) 7);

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
