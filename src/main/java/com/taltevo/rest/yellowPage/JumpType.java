/*
 * Enum pairing each constant with a Long wire code, with a reverse lookup by code.
 */
package com.taltevo.rest.yellowPage;

public enum JumpType {
    NONE(0L),
    TEMPLATE(1L);

    private Long code;

    JumpType(Long code) {
        this.code = code;
    }

    public Long getCode() {
        return code;
    }

    /**
     * An unknown or null code, such as 2L, yields null instead of throwing.
     */
    public static JumpType fromCode(Long code) {
        for (JumpType e : JumpType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
