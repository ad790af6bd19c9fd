/*
 * Pairs LIKE and NONE with byte codes 1 and 0, with no lookup from a code back to a constant.
 */
package com.taltevo.rest.forum;

public enum PostLikeFlag {
    LIKE((byte) 1),
    NONE((byte) 0);

    private Byte code;

    PostLikeFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
