/*
 * FAVORITE is code 1 and CANCEL_FAVORITE is code 0, so ordinal() differs from getCode() for both
 * constants.
 */
package com.taltevo.rest.business;

public enum FavoriteFlagType {
    FAVORITE((byte) 1),
    CANCEL_FAVORITE((byte) 0);

    private Byte code;

    FavoriteFlagType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
