package com.taltevo.rest.neworganization;

public enum OrganizationMemberTreeDataType {
    ORGANIZATION((byte) 0),
    LABEL_GROUP_PRIVATE((byte) 1),
    LABEL_GROUP_ALL((byte) 2);

    private Byte code;

    OrganizationMemberTreeDataType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
