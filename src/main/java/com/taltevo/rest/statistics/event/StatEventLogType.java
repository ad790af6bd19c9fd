/*
 * An event log type enum with one constant, GENERAL_EVENT, whose byte code is 0.
 */
package com.taltevo.rest.statistics.event;

public enum StatEventLogType {
    GENERAL_EVENT((byte) 0);

    private Byte code;

    StatEventLogType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
