/*
 * A single-constant enum, TOP, with byte code 1 and no reverse lookup.
 */
package com.taltevo.rest.news;

public enum NewsTopFlag {
    TOP((byte) 1);

    private Byte code;

    NewsTopFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
