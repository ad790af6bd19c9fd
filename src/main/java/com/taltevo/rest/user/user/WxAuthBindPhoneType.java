/*
 * One-constant enum that maps BIND to byte code 0, with a lookup from a code back to its constant.
 */
package com.taltevo.rest.user.user;

public enum WxAuthBindPhoneType {
    BIND((byte) 0);

    private Byte code;

    WxAuthBindPhoneType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Returns BIND only for code 0; null, or any other value such as 1, gives null.
     */
    public static WxAuthBindPhoneType fromCode(Byte code) {
        for (WxAuthBindPhoneType e : WxAuthBindPhoneType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
