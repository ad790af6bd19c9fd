package com.taltevo.android.modual.form.event;

/**
 * Posted when a form was copied (submitted as a new case) for a flow case.
 */
public class FormCopySuccessEvent {
    public Long flowCaseId;
    private int status;
    private String orderNo;

    public FormCopySuccessEvent(Long flowCaseId, int status, String orderNo) {
        this.flowCaseId = flowCaseId;
        this.status = status;
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
