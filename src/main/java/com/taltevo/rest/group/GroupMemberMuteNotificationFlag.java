/*
 * Defines a single flag, MUTE, whose getCode returns the Byte value 1.
 */
package com.taltevo.rest.group;

public enum GroupMemberMuteNotificationFlag {
    MUTE((byte) 1);

    private Byte code;

    GroupMemberMuteNotificationFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
