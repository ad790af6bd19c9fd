/*
 * Maps five forum module kinds to Byte codes 0 through 4 and back.
 */
package com.taltevo.rest.forum;

public enum ForumModuleType {
    FORUM((byte) 0),
    FEEDBACK((byte) 1),
    ACTIVITY((byte) 2),
    CLUB((byte) 3),
    GUILD((byte) 4);

    private Byte code;

    ForumModuleType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Linear scan comparing boxed values with equals: fromCode((byte) 3) yields CLUB, while 5 or
     * null yields null.
     */
    public static ForumModuleType fromCode(Byte code) {
        for (ForumModuleType e : ForumModuleType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
