/*
 * Byte-coded community kind. fromCode loops over the constants and matches with Byte.equals, so
 * fromCode((byte) 0) returns COMMERCIAL, and an unknown or null code returns null.
 */
package com.taltevo.rest.community;

public enum CommunityType {
    COMMERCIAL((byte) 0),
    RESIDENTIAL((byte) 1);

    private Byte code;

    CommunityType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static CommunityType fromCode(Byte code) {
        for (CommunityType e : CommunityType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
