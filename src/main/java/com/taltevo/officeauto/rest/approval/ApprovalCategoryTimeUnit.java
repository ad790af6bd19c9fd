/*
 * Two time units, HOUR and DAY, each with a code string equal to its name.
 */
package com.taltevo.officeauto.rest.approval;

public enum ApprovalCategoryTimeUnit {
    HOUR("HOUR"),
    DAY("DAY");

    private String code;

    ApprovalCategoryTimeUnit(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
