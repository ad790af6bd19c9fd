/*
 * Maps byte punch codes to two directions: code 0 is ON_DUTY and code 1 is OFF_DUTY. getCode gives
 * the byte, and toString gives the description text instead of the constant name.
 */
package com.taltevo.officeauto.rest.techpark.punch;

public enum PunchType {
    ON_DUTY((byte) 0, "On duty"),
    OFF_DUTY((byte) 1, "Off duty");

    private Byte code;
    private String description;

    PunchType(Byte code, String description) {
        this.code = code;
        this.description = description;
    }

    /** The word the punch-exception class line shows before the rule time. */
    @Override
    public String toString() {
        return description;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() in order. For example, fromCode((byte) 1) returns OFF_DUTY. An unknown code
     * or null returns null, because Byte.equals is false for both.
     */
    public static PunchType fromCode(Byte code) {
        for (PunchType e : PunchType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
