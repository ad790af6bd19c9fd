/*
 * Two content kinds with byte codes: MY_PUBLISH is 0 and MY_COLLECT is 1.
 */
package com.taltevo.rest.personal_center;

public enum PersonalCenterContentType {
    MY_PUBLISH((byte) 0),
    MY_COLLECT((byte) 1);

    private Byte code;

    PersonalCenterContentType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
