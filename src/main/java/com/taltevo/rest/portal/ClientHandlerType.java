/*
 * Maps four client handler kinds to the byte codes 0 to 3.
 */
package com.taltevo.rest.portal;

public enum ClientHandlerType {
    INSIDE_URL((byte) 0),
    OUTSIDE_URL((byte) 1),
    OFFLINE_PACKAGE((byte) 2),
    NATIVE((byte) 3);

    private Byte code;

    ClientHandlerType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values in declaration order and returns the first one whose code equals the argument,
     * so fromCode((byte) 2) gives OFFLINE_PACKAGE; a null or unknown code gives null.
     */
    public static ClientHandlerType fromCode(Byte code) {
        for (ClientHandlerType e : ClientHandlerType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
