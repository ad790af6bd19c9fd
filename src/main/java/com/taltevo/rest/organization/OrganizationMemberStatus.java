package com.taltevo.rest.organization;

public enum OrganizationMemberStatus {
    INACTIVE((byte) 0),
    ACTIVE((byte) 1);

    private Byte code;

    OrganizationMemberStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static OrganizationMemberStatus fromCode(Byte code) {
        for (OrganizationMemberStatus e : OrganizationMemberStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
