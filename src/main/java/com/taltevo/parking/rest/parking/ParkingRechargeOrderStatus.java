/*
 * Maps four recharge order states to Byte codes 0 to 3, each with an English description; fromCode
 * scans values() in declaration order and returns the first match.
 */
package com.taltevo.parking.rest.parking;

public enum ParkingRechargeOrderStatus {
    PAID((byte) 0, "Paid"),
    RECHARGED((byte) 1, "Recharged"),
    REFUNDED((byte) 2, "Refunded"),
    FAILED((byte) 3, "Failed");

    private Byte code;
    private String description;

    ParkingRechargeOrderStatus(Byte code, String description) {
        this.code = code;
        this.description = description;
    }

    public Byte getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Uses e.code.equals(code), so a null argument or a code outside 0 to 3, such as 4, returns
     * null instead of throwing; callers must check the result.
     */
    public static ParkingRechargeOrderStatus fromCode(Byte code) {
        for (ParkingRechargeOrderStatus e : ParkingRechargeOrderStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
