/*
 * Summarizes one flow case with ids for the case, module, owner, organization, applicant, form
 * value and referenced object, a title and a Byte status. It also holds the buttons as
 * FlowButtonDTO entries, the current lane as a FlowLaneLogDTO, a list of FlowCaseEntity, and
 * free-form Strings such as currNodeParams and customObject. Every field has only a getter, and
 * getButtons and getEntities return the stored lists themselves.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FlowCaseBriefDTO {
    private Long applyUserId;
    private List<FlowButtonDTO> buttons;
    private String contactAvatar;
    private String currNodeParams;
    private FlowLaneLogDTO currentLane;
    private String customObject;
    private List<FlowCaseEntity> entities;
    private Long formValueId;
    private Long id;
    private Long moduleId;
    private String moduleType;
    /**
     * namespaceId is an Integer here, while ContractFormV2BusinessDataDTO holds it as a Long.
     */
    private Integer namespaceId;
    private Long organizationId;
    private Long ownerId;
    private String ownerType;
    private Long referId;
    private String referType;
    private Byte status;
    /**
     * stepCount is stored as given; nothing here derives it from the buttons or the lane.
     */
    private Long stepCount;
    private String title;

    public Long getApplyUserId() {
        return applyUserId;
    }

    public List<FlowButtonDTO> getButtons() {
        return buttons;
    }

    public String getContactAvatar() {
        return contactAvatar;
    }

    public String getCurrNodeParams() {
        return currNodeParams;
    }

    public FlowLaneLogDTO getCurrentLane() {
        return currentLane;
    }

    public String getCustomObject() {
        return customObject;
    }

    public List<FlowCaseEntity> getEntities() {
        return entities;
    }

    public Long getFormValueId() {
        return formValueId;
    }

    public Long getId() {
        return id;
    }

    public Long getModuleId() {
        return moduleId;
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

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
