package com.taltevo.rest.launchpad;

public enum Widget {
    CARDEXTENSION((byte) 0),
    BANNERS((byte) 1),
    NAVIGATOR((byte) 2),
    CARD((byte) 3),
    BULLETINS((byte) 4),
    NEWS((byte) 5),
    NEWS_FLASH((byte) 6),
    OPPUSH((byte) 7),
    NAVIGATORTEMP((byte) 8),
    VANKESMARTCARD((byte) 9),
    APPLYGALLERY((byte) 10);

    private Byte code;

    Widget(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
