/*
 * Has the single constant LIKE with byte code 2 and no fromCode lookup.
 */
package com.taltevo.rest.user;

public enum UserLikeType {
    LIKE((byte) 2);

    private Byte code;

    UserLikeType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
