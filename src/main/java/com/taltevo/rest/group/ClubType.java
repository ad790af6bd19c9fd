/*
 * Two club kinds coded 0 for NORMAL and 1 for GUILD. fromCode returns null for any other byte or
 * for null, so check the result before use.
 */
package com.taltevo.rest.group;

public enum ClubType {
    NORMAL((byte) 0),
    GUILD((byte) 1);

    private Byte code;

    ClubType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static ClubType fromCode(Byte code) {
        for (ClubType e : ClubType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
