/*
 * Holds one constant with a Byte code, plus a reverse lookup.
 */
package com.taltevo.message.rest.messaging;

public enum DetailType {
    GUILD((byte) 0);

    private Byte code;

    DetailType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Byte.equals compares values, so any Byte holding 0 returns GUILD. Null or any other value
     * returns null.
     */
    public static DetailType fromCode(Byte code) {
        for (DetailType e : DetailType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
