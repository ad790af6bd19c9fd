package com.taltevo.rest.launchpad;

public enum Style {
    TAB((byte) 0);

    private Byte code;

    Style(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
