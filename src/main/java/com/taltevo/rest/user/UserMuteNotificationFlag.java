/*
 * Two mute states with byte codes 1 and 0, plus a lookup from a code back to its state.
 */
package com.taltevo.rest.user;

public enum UserMuteNotificationFlag {
    MUTE((byte) 1),
    NONE((byte) 0);

    private Byte code;

    UserMuteNotificationFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Returns null for null or for any code other than 0 and 1; fromCode((byte) 1) yields MUTE.
     */
    public static UserMuteNotificationFlag fromCode(Byte code) {
        for (UserMuteNotificationFlag e : UserMuteNotificationFlag.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
