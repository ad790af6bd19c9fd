/*
 * Code states paired with their byte values: VALID is 1 and SYNCING is 2, read through getCode.
 */
package com.taltevo.aclink.rest.aclink.yunding;

public enum CodeStatusEnum {
    VALID((byte) 1),
    SYNCING((byte) 2);

    private Byte code;

    CodeStatusEnum(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
