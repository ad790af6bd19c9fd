/*
 * Maps three access-control kinds to the byte codes 0, 1 and 2.
 */
package com.taltevo.rest.module;

public enum AccessControlType {
    LOGON((byte) 0),
    ALL((byte) 1),
    AUTH((byte) 2);

    private Byte code;

    AccessControlType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Searches values() in order and compares with Byte.equals. For example, fromCode((byte) 2)
     * returns AUTH, while null or an unknown code such as 5 returns null.
     */
    public static AccessControlType fromCode(Byte code) {
        for (AccessControlType e : AccessControlType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
