/*
 * A single-constant enum: ALL, with Byte code 0.
 */
package com.taltevo.rest.group;

public enum GroupPostFlag {
    ALL((byte) 0);

    private Byte code;

    GroupPostFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
