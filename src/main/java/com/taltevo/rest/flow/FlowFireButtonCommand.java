/*
 * A request that a caller fills through setters to fire a button on a flow case. It carries the
 * case and button ids, a title, content and images, the next node by id and level, a step count
 * and entity selections. Only setters exist, and toString passes the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.ArrayList;
import java.util.List;

public class FlowFireButtonCommand {
    private Long buttonId;
    private String content;
    private Long entityId;
    /**
     * Declared as ArrayList, so setEntitySel does not accept a plain List at compile time; other
     * lists must be wrapped in new ArrayList<>(...).
     */
    private ArrayList<FlowEntitySel> entitySel;
    private Long flowCaseId;
    private Byte flowEntityType;
    private List<String> images;
    /**
     * nextNodeId and nextNodeLevel are independent fields, and setting one does not fill the
     * other.
     */
    private Long nextNodeId;
    private Integer nextNodeLevel;
    private Long stepCount;
    private String title;

    public void setButtonId(Long buttonId) {
        this.buttonId = buttonId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public void setEntitySel(ArrayList<FlowEntitySel> entitySel) {
        this.entitySel = entitySel;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setFlowEntityType(Byte flowEntityType) {
        this.flowEntityType = flowEntityType;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setNextNodeId(Long nextNodeId) {
        this.nextNodeId = nextNodeId;
    }

    public void setNextNodeLevel(Integer nextNodeLevel) {
        this.nextNodeLevel = nextNodeLevel;
    }

    public void setStepCount(Long stepCount) {
        this.stepCount = stepCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
