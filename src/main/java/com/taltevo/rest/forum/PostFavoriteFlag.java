/*
 * Pairs the one FAVORITE constant with byte code 1, read through getCode.
 */
package com.taltevo.rest.forum;

public enum PostFavoriteFlag {
    FAVORITE((byte) 1);

    private Byte code;

    PostFavoriteFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
