/*
 * Maps four membership states to byte codes 0 through 3 and resolves a code back to its constant.
 */
package com.taltevo.rest.organization;

public enum OrganizationMemberStatus {
    INACTIVE((byte) 0),
    ACTIVE((byte) 1),
    WAITING_FOR_APPROVAL((byte) 2),
    WAITING_FOR_ACCEPTANCE((byte) 3);

    private Byte code;

    OrganizationMemberStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    /**
     * Scans values() in declaration order and compares with equals, so a boxed Byte 2 yields
     * WAITING_FOR_APPROVAL, while null or an unmatched code such as 9 returns null.
     */
    public static OrganizationMemberStatus fromCode(Byte code) {
        for (OrganizationMemberStatus e : OrganizationMemberStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
