/*
 * Defines six attachment kinds with byte codes 0 to 5 and a lookup from code to constant.
 */
package com.taltevo.rest.rentalv2.admin;

public enum AttachmentType {
    RECOMMEND_USER((byte) 0),
    GOOD_ITEM((byte) 1),
    SHOW_CONTENT((byte) 2),
    TEXT_REMARK((byte) 3),
    ATTACHMENT((byte) 4),
    LICENSE_NUMBER((byte) 5);

    private Byte code;

    AttachmentType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Linear scan over values(): fromCode((byte) 3) returns TEXT_REMARK, while a null or unmatched
     * code returns null.
     */
    public static AttachmentType fromCode(Byte code) {
        for (AttachmentType e : AttachmentType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
