/*
 * Defines a single interaction kind, SUPPORT, coded as Byte 0.
 */
package com.taltevo.rest.forum;

public enum InteractFlag {
    SUPPORT((byte) 0);

    private Byte code;

    InteractFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Any code other than 0, including null, returns null.
     */
    public static InteractFlag fromCode(Byte code) {
        for (InteractFlag e : InteractFlag.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
