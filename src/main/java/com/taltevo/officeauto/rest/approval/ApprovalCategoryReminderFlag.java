/*
 * Holds the single constant ACTIVE, carried as Byte code 0 and read through getCode.
 */
package com.taltevo.officeauto.rest.approval;

public enum ApprovalCategoryReminderFlag {
    ACTIVE((byte) 0);

    private Byte code;

    ApprovalCategoryReminderFlag(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }
}
