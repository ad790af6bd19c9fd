/*
 * Maps five membership states to the Byte codes 0 through 4, and maps codes back to states.
 */
package com.taltevo.rest.group;

public enum GroupMemberStatus {
    INACTIVE((byte) 0),
    ACTIVE((byte) 1),
    WAITING_FOR_ACCEPTANCE((byte) 2),
    WAITING_FOR_APPROVAL((byte) 3),
    REJECT((byte) 4);

    private Byte code;

    GroupMemberStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans the constants in declaration order, so fromCode((byte) 3) yields WAITING_FOR_APPROVAL.
     * A null or unmatched code returns null rather than throwing.
     */
    public static GroupMemberStatus fromCode(Byte code) {
        for (GroupMemberStatus e : GroupMemberStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
