/*
 * Maps record types to Byte codes: QR is 0 and FACE is 1.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

public enum AnjufangRecordType {
    QR((byte) 0),
    FACE((byte) 1);

    private Byte code;

    AnjufangRecordType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() using equals; fromCode((byte) 1) returns FACE, and any other value or null
     * returns null.
     */
    public static AnjufangRecordType fromCode(Byte code) {
        for (AnjufangRecordType e : AnjufangRecordType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
