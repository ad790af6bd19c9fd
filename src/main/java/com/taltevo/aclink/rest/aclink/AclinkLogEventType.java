/*
 * Eight opening methods, each tied to a byte code from 0 to 7, and fromCode maps a code back to
 * its constant.
 */
package com.taltevo.aclink.rest.aclink;

public enum AclinkLogEventType {
    PHONE_BLE_OPEN((byte) 0),
    NFC_OPEN((byte) 1),
    FACE_OPEN((byte) 2),
    CARD_OPEN((byte) 3),
    CODE_OPEN((byte) 4),
    BUTTON_OPEN((byte) 5),
    PHONE_REMOTE_OPEN((byte) 6),
    PHONE_QR_OPEN((byte) 7);

    private Byte code;

    AclinkLogEventType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans all eight constants, so a null code or one outside 0 to 7, such as 8, returns null.
     */
    public static AclinkLogEventType fromCode(Byte code) {
        for (AclinkLogEventType e : AclinkLogEventType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
