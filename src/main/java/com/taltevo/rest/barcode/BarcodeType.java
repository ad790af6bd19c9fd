/*
 * Barcode kinds, of which only BIZ exists, with code 0.
 */
package com.taltevo.rest.barcode;

public enum BarcodeType {
    BIZ((byte) 0);

    private Byte code;

    BarcodeType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * fromCode((byte) 0) returns BIZ, and every other code, including null, returns null.
     */
    public static BarcodeType fromCode(Byte code) {
        for (BarcodeType e : BarcodeType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
