/*
 * Four request states with Byte codes 0 to 3. Unlike several sibling enums, it has no fromCode
 * lookup.
 */
package com.taltevo.rest.group;

public enum GroupOpRequestStatus {
    REQUESTING((byte) 0),
    ACCEPTED((byte) 1),
    REJECTED((byte) 2),
    NONE((byte) 3);

    private Byte code;

    GroupOpRequestStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
