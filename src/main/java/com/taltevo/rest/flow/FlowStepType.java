/*
 * Step kinds of a flow, each with a lowercase string code; most codes end in _step, but those of
 * SUPERVISE, EDIT_FORM and CREATE_SUPERVISOR do not.
 */
package com.taltevo.rest.flow;

public enum FlowStepType {
    REJECT_STEP("reject_step"),
    NO_STEP("no_step"),
    APPROVE_STEP("approve_step"),
    ABSORT_STEP("absort_step"),
    SUSPEND_STEP("suspend_step"),
    ABORT_SUSPEND_STEP("abort_suspend_step"),
    COMMENT_STEP("comment_step"),
    REMINDER_STEP("reminder_step"),
    SUPERVISE("supervise"),
    START_STEP("start_step"),
    TRANSFER_STEP("transfer_step"),
    END_STEP("end_step"),
    EVALUATE_STEP("evaluate_step"),
    EDIT_FORM("edit_form"),
    CREATE_SUPERVISOR("create_supervisor");

    private String code;

    FlowStepType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Exact string match over all fifteen constants in declaration order; "end_step" yields
     * END_STEP, while an unknown or null code returns null.
     */
    public static FlowStepType fromCode(String code) {
        for (FlowStepType e : FlowStepType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
