/*
 * Mutable input naming a flow case, a button on it and free text content; each field starts null
 * and has a plain getter and setter with no checks.
 */
package com.taltevo.parking.rest.parking;

public class RefuseCardRequestCommand {
    private Long flowCaseId;
    private Long buttonId;
    private String content;

    public Long getFlowCaseId() {
        return flowCaseId;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public Long getButtonId() {
        return buttonId;
    }

    public void setButtonId(Long buttonId) {
        this.buttonId = buttonId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
