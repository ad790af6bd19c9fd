/*
 * Gives the alarm statuses Byte codes 0 to 2. Unlike AlarmLevel it has no fromCode, so turning a
 * code back into a constant needs a loop over values().
 */
package com.taltevo.aclink.rest.aclink.anjufang;

public enum AnjufangAlarmStatus {
    UNHANDLE((byte) 0),
    DEALING((byte) 1),
    WHOLE((byte) 2);

    private Byte code;

    AnjufangAlarmStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
