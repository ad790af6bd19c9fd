/*
 * Describes one node inside a lane: its name, whether it is current, whether comments are allowed
 * and its event logs. Its form link is held several ways at once: a GeneralFormFieldsConfigDTO, a
 * FormDirectRelationDTO carrying a form router string, a form origin id and version, and a
 * relation type byte.
 */
package com.taltevo.rest.flow;

import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldsConfigDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class FlowNodeLogDTO {
    private Integer allowComment;
    private GeneralFormFieldsConfigDTO formConfigDTO;
    private FormDirectRelationDTO formDirectRelation;
    private Long formOriginId;
    /**
     * formRelationType is a bare byte, and none of the enums here decodes it.
     */
    private Byte formRelationType;
    private Long formVersion;
    private Byte isCurrentNode;
    private List<FlowEventLogDTO> logs;
    private String nodeName;

    public Integer getAllowComment() {
        return allowComment;
    }

    public GeneralFormFieldsConfigDTO getFormConfigDTO() {
        return formConfigDTO;
    }

    public FormDirectRelationDTO getFormDirectRelation() {
        return formDirectRelation;
    }

    public Long getFormOriginId() {
        return formOriginId;
    }

    public Byte getFormRelationType() {
        return formRelationType;
    }

    public Long getFormVersion() {
        return formVersion;
    }

    public Byte getIsCurrentNode() {
        return isCurrentNode;
    }

    public List<FlowEventLogDTO> getLogs() {
        return logs;
    }

    public String getNodeName() {
        return nodeName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
