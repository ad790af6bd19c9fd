/*
 * Sign-up states, each bound to a byte code from 0 to 5 that matches its declaration position.
 */
package com.taltevo.rest.activity;

public enum ActivitySignUpStatus {
    NOT_CHECKIN((byte) 0),
    NOT_CHARGE((byte) 1),
    ALREADY_SIGN_UP_NOT_NEED_CHECKIN((byte) 2),
    ALREADY_SIGN_UP_NEED_CHECKIN((byte) 3),
    NOT_CONFIRMED((byte) 4),
    ALREADY_OVER_TIME((byte) 5);

    private Byte code;

    ActivitySignUpStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() with equals, so fromCode((byte) 4) gives NOT_CONFIRMED, while null or any
     * code outside 0 to 5 returns null instead of throwing.
     */
    public static ActivitySignUpStatus fromCode(Byte code) {
        for (ActivitySignUpStatus e : ActivitySignUpStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
