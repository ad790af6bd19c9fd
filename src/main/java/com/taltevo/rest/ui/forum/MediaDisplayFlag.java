/*
 * Defines a single media-display value, NO, with byte code 0; no other code is declared.
 */
package com.taltevo.rest.ui.forum;

public enum MediaDisplayFlag {
    NO((byte) 0);

    private Byte code;

    MediaDisplayFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
