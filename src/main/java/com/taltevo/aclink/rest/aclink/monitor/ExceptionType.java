/*
 * Maps exception types to Byte codes and English descriptions, with a lookup in each direction.
 * ExceptionType.ALL and StatusType.ALL share the description "All" and the code 0, but they are
 * separate types.
 */
package com.taltevo.aclink.rest.aclink.monitor;

public enum ExceptionType {
    ALL((byte) 0, "All"),
    STRANGER((byte) 1, "Stranger"),
    CROWD((byte) 2, "Crowd");

    private Byte code;
    private String description;

    ExceptionType(Byte code, String description) {
        this.code = code;
        this.description = description;
    }

    public Byte getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Scans values() using equals; fromCode((byte) 2) returns CROWD, and an unknown or null code
     * returns null.
     */
    public static ExceptionType fromCode(Byte code) {
        for (ExceptionType e : ExceptionType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }

    /** The code of the type whose description this is, or null when none has it. */
    public static Byte fromDescription(String description) {
        // The match is exact and case-sensitive: "Stranger" gives 1, but "stranger" gives null.
        // Each constant's description is the receiver of equals, so a null argument returns null
        // instead of throwing.
        for (ExceptionType e : ExceptionType.values()) {
            if (e.description.equals(description)) {
                return e.code;
            }
        }
        return null;
    }
}
