package com.taltevo.rest.namespace;

public enum NamespaceCommunityType {
    COMMUNITY_MIX((byte) 0);

    private Byte code;

    NamespaceCommunityType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
