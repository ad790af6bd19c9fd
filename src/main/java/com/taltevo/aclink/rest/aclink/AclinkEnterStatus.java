/*
 * Two states, IN with code 0 and OUT with code 1, and fromCode maps a code back to its constant.
 */
package com.taltevo.aclink.rest.aclink;

public enum AclinkEnterStatus {
    IN((byte) 0),
    OUT((byte) 1);

    private Byte code;

    AclinkEnterStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * A null code or any other value, such as 2, returns null, because the match uses equals.
     */
    public static AclinkEnterStatus fromCode(Byte code) {
        for (AclinkEnterStatus e : AclinkEnterStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
