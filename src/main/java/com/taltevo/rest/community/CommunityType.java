package com.taltevo.rest.community;

public enum CommunityType {
    COMMERCIAL((byte) 0),
    RESIDENTIAL((byte) 1);

    private Byte code;

    CommunityType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
