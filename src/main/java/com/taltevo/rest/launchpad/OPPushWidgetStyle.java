package com.taltevo.rest.launchpad;

public enum OPPushWidgetStyle {
    FORUM_INFINITE_SCROLL_VIEW((byte) 0);

    private Byte code;

    OPPushWidgetStyle(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
