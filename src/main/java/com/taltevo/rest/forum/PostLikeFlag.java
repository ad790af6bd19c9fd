package com.taltevo.rest.forum;

public enum PostLikeFlag {
    LIKE((byte) 0),
    NONE((byte) 1);

    private Byte code;

    PostLikeFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
