/*
 * Holds the detailed view of one flow case, the type that GetFlowCaseDetailByIdV2RestResponse
 * wraps. Besides the case summary, it ties the case to its flow by main id and version, and to a
 * form value, an owner, a referenced object and a namespace. It also nests further DTOs: button
 * lists, processors, lane histories and per-user-type button sets. All fields are read-only, and
 * every list getter hands back the stored reference.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;
import java.util.List;

public class FlowCaseDetailDTOV2 {
    /**
     * A separate list from buttons; nothing here derives one from the other, so each has to be
     * filled on its own.
     */
    private List<FlowButtonDTO> allButtons;
    private Long applyUserId;
    private String attachment;
    private List<FlowButtonDTO> buttons;
    private String contactAvatar;
    private String content;
    private Timestamp createTime;
    private String currNodeParams;
    private Long currentNodeId;
    /**
     * Entries are FlowCaseUserDTO objects, which have setters, unlike this class, so they can
     * still be edited after the detail is built.
     */
    private List<FlowCaseUserDTO> currentNodeProcessors;
    private String customObject;
    private List<FlowCaseEntity> entities;
    private Long flowMainId;
    private Integer flowVersion;
    private String formPrintUrl;
    private Long formValueId;
    private Long id;
    private String itemName;
    /**
     * Each FlowLaneLogDTO nests a FlowNodeLogDTO, so event logs sit at two levels: on the lane and
     * on its current node.
     */
    private List<FlowLaneLogDTO> lanes;
    private Long moduleId;
    private String moduleName;
    private String moduleType;
    private Integer namespaceId;
    private Long organizationId;
    private Long ownerId;
    private String ownerType;
    private Long referId;
    private String referType;
    /**
     * Decode with FlowCaseStatus.fromCode, which yields null rather than throwing for a code it
     * has no constant for.
     */
    private Byte status;
    /**
     * A Long, the same type FlowFireButtonCommand.setStepCount takes, so the value read here can
     * be passed on unchanged.
     */
    private Long stepCount;
    private String title;
    /**
     * Each FlowCaseUserInfo pairs a flow user type string with its own button list.
     */
    private List<FlowCaseUserInfo> userInfos;

    public List<FlowButtonDTO> getAllButtons() {
        return allButtons;
    }

    public Long getApplyUserId() {
        return applyUserId;
    }

    public String getAttachment() {
        return attachment;
    }

    public List<FlowButtonDTO> getButtons() {
        return buttons;
    }

    public String getContactAvatar() {
        return contactAvatar;
    }

    public String getContent() {
        return content;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getCurrNodeParams() {
        return currNodeParams;
    }

    public Long getCurrentNodeId() {
        return currentNodeId;
    }

    public List<FlowCaseUserDTO> getCurrentNodeProcessors() {
        return currentNodeProcessors;
    }

    public String getCustomObject() {
        return customObject;
    }

    public List<FlowCaseEntity> getEntities() {
        return entities;
    }

    public Long getFlowMainId() {
        return flowMainId;
    }

    public Integer getFlowVersion() {
        return flowVersion;
    }

    public String getFormPrintUrl() {
        return formPrintUrl;
    }

    public Long getFormValueId() {
        return formValueId;
    }

    public Long getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public List<FlowLaneLogDTO> getLanes() {
        return lanes;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public Long getReferId() {
        return referId;
    }

    public String getReferType() {
        return referType;
    }

    public Byte getStatus() {
        return status;
    }

    public Long getStepCount() {
        return stepCount;
    }

    public String getTitle() {
        return title;
    }

    public List<FlowCaseUserInfo> getUserInfos() {
        return userInfos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
