/*
 * Enum with one constant, MOBILE, paired with the lowercase code string that getCode returns.
 */
package com.taltevo.aclink.rest.aclink;

public enum CommunityDoorAccessPrivilegeType {
    MOBILE("mobile");

    private String code;

    CommunityDoorAccessPrivilegeType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
