/*
 * Task status enum with one constant, UNPROCESSED, carrying byte code 0.
 */
package com.taltevo.rest.organization;

public enum OrganizationTaskStatus {
    UNPROCESSED((byte) 0);

    private Byte code;

    OrganizationTaskStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
