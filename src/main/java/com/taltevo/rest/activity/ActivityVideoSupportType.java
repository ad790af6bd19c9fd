/*
 * Two-state flag with NO as code 0 and YES as code 1, and no reverse lookup.
 */
package com.taltevo.rest.activity;

public enum ActivityVideoSupportType {
    NO((byte) 0),
    YES((byte) 1);

    private Byte code;

    ActivityVideoSupportType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
