/*
 * Maps period choices to the Byte codes 0 to 2 and English descriptions; it offers a lookup by
 * description but none by code.
 */
package com.taltevo.aclink.rest.aclink.monitor;

public enum PeriodType {
    RECENT_7_DAYS((byte) 0, "Recent 7 days"),
    RECENT_30_DAYS((byte) 1, "Recent 30 days"),
    BEFORE_30_DAYS((byte) 2, "Before 30 days");

    private Byte code;
    private String description;

    PeriodType(Byte code, String description) {
        this.code = code;
        this.description = description;
    }

    public Byte getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /** The code of the type whose description this is, or null when none has it. */
    public static Byte fromDescription(String description) {
        // The match is exact and case-sensitive: "Recent 30 days" gives 1, but "recent 30 days"
        // gives null. A null description also gives null without throwing, because the constant's
        // description is the receiver.
        for (PeriodType e : PeriodType.values()) {
            if (e.description.equals(description)) {
                return e.code;
            }
        }
        return null;
    }
}
