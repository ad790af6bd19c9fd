/*
 * Pairs NOAUTH, INVALID and VALID with Byte codes 0, 1 and 2.
 */
package com.taltevo.aclink.rest.aclink;

public enum SetPhotoStatus {
    NOAUTH((byte) 0),
    INVALID((byte) 1),
    VALID((byte) 2);

    private Byte code;

    SetPhotoStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() in order using Byte.equals. For example, fromCode((byte) 2) returns VALID,
     * while null or 3 returns null.
     */
    public static SetPhotoStatus fromCode(Byte code) {
        for (SetPhotoStatus e : SetPhotoStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
