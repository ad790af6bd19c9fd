/*
 * Two description formats coded 0 for TEXT and 1 for RICH_TEXT. fromCode uses Byte.equals and
 * returns null when nothing matches or the code is null.
 */
package com.taltevo.rest.group;

public enum DescriptionType {
    TEXT((byte) 0),
    RICH_TEXT((byte) 1);

    private Byte code;

    DescriptionType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static DescriptionType fromCode(Byte code) {
        for (DescriptionType e : DescriptionType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
