/*
 * Defines a single repeat type, NONE, whose byte code 0 is returned by getCode.
 */
package com.taltevo.rest.remind.constants;

public enum RemindRepeatType {
    NONE((byte) 0);

    private Byte code;

    RemindRepeatType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
