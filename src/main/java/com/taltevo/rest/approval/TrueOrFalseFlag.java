/*
 * Boolean flag stored as byte codes, with FALSE as 0 and TRUE as 1.
 */
package com.taltevo.rest.approval;

public enum TrueOrFalseFlag {
    FALSE((byte) 0),
    TRUE((byte) 1);

    private Byte code;

    TrueOrFalseFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Any code other than 0 or 1, including null, yields null rather than FALSE, so callers must
     * handle the null case separately.
     */
    public static TrueOrFalseFlag fromCode(Byte code) {
        for (TrueOrFalseFlag e : TrueOrFalseFlag.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
