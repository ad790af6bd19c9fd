/*
 * Maps three photo error kinds to Byte codes through getCode: PHOTO is 0, DOOR is 1 and SUCCESS is
 * -1.
 */
package com.taltevo.aclink.rest.aclink;

public enum PhotoErrorType {
    PHOTO((byte) 0),
    DOOR((byte) 1),
    SUCCESS((byte) -1);

    private Byte code;

    PhotoErrorType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
