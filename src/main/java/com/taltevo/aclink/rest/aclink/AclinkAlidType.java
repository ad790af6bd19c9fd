/*
 * Maps five levels, NONE through ENTERPRISE, to byte codes 0 to 4, and fromCode maps a code back
 * to its constant.
 */
package com.taltevo.aclink.rest.aclink;

public enum AclinkAlidType {
    NONE((byte) 0),
    COMMUNITY((byte) 1),
    BUILDING((byte) 2),
    FLOOR((byte) 3),
    ENTERPRISE((byte) 4);

    private Byte code;

    AclinkAlidType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Compares by value with equals, so a null code or an unlisted one, such as 5, returns null.
     */
    public static AclinkAlidType fromCode(Byte code) {
        for (AclinkAlidType e : AclinkAlidType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
