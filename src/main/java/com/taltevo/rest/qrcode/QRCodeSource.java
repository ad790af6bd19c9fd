/*
 * Two sources with byte codes, INDEX 0 and FLOW 1, and no lookup from a code back to a constant.
 */
package com.taltevo.rest.qrcode;

public enum QRCodeSource {
    INDEX((byte) 0),
    FLOW((byte) 1);

    private Byte code;

    QRCodeSource(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
