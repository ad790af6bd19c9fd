/*
 * Byte codes 0 to 4 for the kinds of material a request can carry, from travel license to car
 * picture.
 */
package com.taltevo.parking.rest.parking;

public enum ParkingRequestContentType {
    TRAVEL_LICENSE((byte) 0),
    DRIVING_LICENSE((byte) 1),
    BUSINESS_LICENSE((byte) 2),
    ID_CARD((byte) 3),
    CAR_PIC((byte) 4);

    private Byte code;

    ParkingRequestContentType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Returns null for null or any code above 4; fromCode((byte) 3) gives ID_CARD.
     */
    public static ParkingRequestContentType fromCode(Byte code) {
        for (ParkingRequestContentType e : ParkingRequestContentType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
