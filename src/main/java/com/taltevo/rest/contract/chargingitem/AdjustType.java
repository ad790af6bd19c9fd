/*
 * Two adjustment kinds, each with an English description and a Byte status. fromStatus matches the
 * status with Byte.equals, so fromStatus((byte) 1) returns INTERVAL_PERIOD_ADJUST, while null or
 * an unknown byte returns null. status has no getter.
 */
package com.taltevo.rest.contract.chargingitem;

public enum AdjustType {
    TIME_PERIODS_ADJUST("Time periods adjust", (byte) 0),
    INTERVAL_PERIOD_ADJUST("Interval period adjust", (byte) 1);

    private String description;
    private Byte status;

    AdjustType(String description, Byte status) {
        this.description = description;
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public static AdjustType fromStatus(Byte status) {
        for (AdjustType e : AdjustType.values()) {
            if (e.status.equals(status)) {
                return e;
            }
        }
        return null;
    }
}
