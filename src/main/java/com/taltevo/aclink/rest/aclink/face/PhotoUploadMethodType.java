/*
 * Gives photo upload methods Byte codes; ADMIN, with code 0, is the only constant, and there is no
 * lookup by code.
 */
package com.taltevo.aclink.rest.aclink.face;

public enum PhotoUploadMethodType {
    ADMIN((byte) 0);

    private Byte code;

    PhotoUploadMethodType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
