/*
 * Read-only record of one event in a flow case's history: which case, when it happened, the log
 * text, any extra string, the step fired and flags for form routing and evaluation. It also
 * carries the subject of the event, both as a nested FlowSubjectDTO and as an id.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class FlowEventLogDTO {
    /**
     * A string that FlowStepType.fromCode can decode; for example, "approve_step" gives
     * APPROVE_STEP, and an unknown value gives null.
     */
    private String buttonFiredStep;
    private Timestamp createTime;
    private String extra;
    private Long flowCaseId;
    private Byte formRouteFlag;
    private Long id;
    private Byte isEvaluate;
    private String logContent;
    /**
     * The nested subject and subjectId are held side by side; nothing here keeps them in step.
     */
    private FlowSubjectDTO subject;
    private Long subjectId;

    public String getButtonFiredStep() {
        return buttonFiredStep;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getExtra() {
        return extra;
    }

    public Long getFlowCaseId() {
        return flowCaseId;
    }

    public Byte getFormRouteFlag() {
        return formRouteFlag;
    }

    public Long getId() {
        return id;
    }

    public Byte getIsEvaluate() {
        return isEvaluate;
    }

    public String getLogContent() {
        return logContent;
    }

    public FlowSubjectDTO getSubject() {
        return subject;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
