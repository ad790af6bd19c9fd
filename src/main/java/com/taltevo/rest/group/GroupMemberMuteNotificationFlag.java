package com.taltevo.rest.group;

public enum GroupMemberMuteNotificationFlag {
    MUTE((byte) 0);

    private Byte code;

    GroupMemberMuteNotificationFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
