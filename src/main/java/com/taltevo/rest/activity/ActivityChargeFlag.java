/*
 * Single constant CHARGE with Byte code 1, the same Byte type as the chargeFlag field of
 * ActivityDTO.
 */
package com.taltevo.rest.activity;

public enum ActivityChargeFlag {
    CHARGE((byte) 1);

    private Byte code;

    ActivityChargeFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
