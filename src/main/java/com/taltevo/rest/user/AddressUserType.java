/*
 * Maps the two address owner kinds to Byte codes 0 and 1 and back.
 */
package com.taltevo.rest.user;

public enum AddressUserType {
    ORGANIZATION((byte) 0),
    FAMILY((byte) 1);

    private Byte code;

    AddressUserType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Compares with equals, not ==, so any Byte holding 1 finds FAMILY; null, or another value
     * such as 2, yields null.
     */
    public static AddressUserType fromCode(Byte code) {
        for (AddressUserType e : AddressUserType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
