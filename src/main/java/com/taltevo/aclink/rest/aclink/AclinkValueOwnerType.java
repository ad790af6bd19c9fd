/*
 * Two owner types, COMMUNITY with code 0 and ENTERPRISE with code 1. These codes differ from
 * AclinkAlidType's, where COMMUNITY is 1.
 */
package com.taltevo.aclink.rest.aclink;

public enum AclinkValueOwnerType {
    COMMUNITY((byte) 0),
    ENTERPRISE((byte) 1);

    private Byte code;

    AclinkValueOwnerType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * A null code or an unlisted one, such as 2, returns null.
     */
    public static AclinkValueOwnerType fromCode(Byte code) {
        for (AclinkValueOwnerType e : AclinkValueOwnerType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
