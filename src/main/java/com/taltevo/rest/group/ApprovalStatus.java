/*
 * Three approval states coded as bytes 0, 1 and 2. fromCode compares with Byte.equals, so any Byte
 * of equal value matches, while an unknown code or null yields null.
 */
package com.taltevo.rest.group;

public enum ApprovalStatus {
    WAITING_FOR_APPROVING((byte) 0),
    AGREEMENT((byte) 1),
    REJECTION((byte) 2);

    private Byte code;

    ApprovalStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static ApprovalStatus fromCode(Byte code) {
        for (ApprovalStatus e : ApprovalStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
