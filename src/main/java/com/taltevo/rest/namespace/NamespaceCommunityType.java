package com.taltevo.rest.namespace;

public enum NamespaceCommunityType {
    COMMUNITY_MIX((byte) 0),
    COMMUNITY_COMMERCIAL((byte) 1),
    COMMUNITY_RESIDENTIAL((byte) 2);

    private Byte code;

    NamespaceCommunityType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
