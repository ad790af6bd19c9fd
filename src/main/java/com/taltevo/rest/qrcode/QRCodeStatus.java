/*
 * A single status, INACTIVE, with byte code 0 and no reverse lookup.
 */
package com.taltevo.rest.qrcode;

public enum QRCodeStatus {
    INACTIVE((byte) 0);

    private Byte code;

    QRCodeStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
