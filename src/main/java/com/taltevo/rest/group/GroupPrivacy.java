/*
 * PUBLIC and PRIVATE, with Byte codes 0 and 1, plus a reverse lookup.
 */
package com.taltevo.rest.group;

public enum GroupPrivacy {
    PUBLIC((byte) 0),
    PRIVATE((byte) 1);

    private Byte code;

    GroupPrivacy(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Returns null for a null or unknown code, e.g. fromCode((byte) 2).
     */
    public static GroupPrivacy fromCode(Byte code) {
        for (GroupPrivacy e : GroupPrivacy.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
