/*
 * Names the two form sources with string codes. Unlike the other enums here, it has no fromCode
 * lookup.
 */
package com.taltevo.officeauto.rest.general_approval;

public enum GeneralFormSourceType {
    ACTIVITY_SIGNUP("activity_signup"),
    GENERAL_APPROVE("general_approve");

    private String code;

    GeneralFormSourceType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
