/*
 * Three data-type names with lowercase string codes. Unlike the other enums here, it offers no
 * reverse lookup from a code.
 */
package com.taltevo.rest.neworganization;

public enum OrganizationMemberTreeDataType {
    ORGANIZATION("organization"),
    LABEL_GROUP_PRIVATE("label_group_private"),
    LABEL_GROUP_ALL("label_group_all");

    private String code;

    OrganizationMemberTreeDataType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
