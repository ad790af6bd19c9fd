package com.taltevo.rest.group;

public enum GroupJoinPolicy {
    NEED_APPROVE((byte) 0),
    FREE((byte) 1);

    private Byte code;

    GroupJoinPolicy(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
