package com.taltevo.rest.business;

public enum FavoriteFlagType {
    FAVORITE((byte) 0),
    CANCEL_FAVORITE((byte) 1);

    private Byte code;

    FavoriteFlagType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
