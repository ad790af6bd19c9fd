/*
 * Byte codes for scan-result states: ERROR 0, EXPIRED 1, WAITING 2 and FINISH 3. No lookup from a
 * code back to a constant is defined.
 */
package com.taltevo.rest.smartcard;

public enum SmartCardScanResultStatus {
    ERROR((byte) 0),
    EXPIRED((byte) 1),
    WAITING((byte) 2),
    FINISH((byte) 3);

    private Byte code;

    SmartCardScanResultStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
