/*
 * Request for an archives contact lookup that also carries flow fields: case, main id, version,
 * current and next node, node level, button, step count and entity type. Identity fields cover the
 * id, name, user, target, owner, organization, module id and type, and an entity id and selector.
 * All twenty-two fields can only be written through setters. toString, via
 * StringHelper.toJsonString, is the only way this class reads them back.
 */
package com.taltevo.rest.neworganization;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FindArchivesContactCommand {
    private Long buttonId;
    private String content;
    private Long currentNodeId;
    private Long entityId;
    private String entitySel;
    private Long flowCaseId;
    private Byte flowEntityType;
    private Long flowMainId;
    /**
     * flowVersion is held as a String rather than a number, so it is passed on exactly as given.
     */
    private String flowVersion;
    private Long id;
    /**
     * images is typed List<Object>, so its element types are not checked. setImages stores the
     * caller's list reference, so later changes to that list show through this command.
     */
    private List<Object> images;
    private Long moduleId;
    private Byte moduleType;
    private String name;
    private Long nextNodeId;
    /**
     * nextNodeLevel is a String, unlike the numeric node ids beside it.
     */
    private String nextNodeLevel;
    private Long organizationId;
    private Long ownerId;
    /**
     * Like images, shareToMembers is an unchecked List<Object>, and its setter stores the caller's
     * reference rather than a copy.
     */
    private List<Object> shareToMembers;
    /**
     * stepCount is a boxed Integer and stays null until setStepCount is called.
     */
    private Integer stepCount;
    private Long targetId;
    private Long userId;

    public void setButtonId(Long buttonId) {
        this.buttonId = buttonId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentNodeId(Long currentNodeId) {
        this.currentNodeId = currentNodeId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public void setEntitySel(String entitySel) {
        this.entitySel = entitySel;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setFlowEntityType(Byte flowEntityType) {
        this.flowEntityType = flowEntityType;
    }

    public void setFlowMainId(Long flowMainId) {
        this.flowMainId = flowMainId;
    }

    public void setFlowVersion(String flowVersion) {
        this.flowVersion = flowVersion;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImages(List<Object> images) {
        this.images = images;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(Byte moduleType) {
        this.moduleType = moduleType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextNodeId(Long nextNodeId) {
        this.nextNodeId = nextNodeId;
    }

    public void setNextNodeLevel(String nextNodeLevel) {
        this.nextNodeLevel = nextNodeLevel;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setShareToMembers(List<Object> shareToMembers) {
        this.shareToMembers = shareToMembers;
    }

    public void setStepCount(Integer stepCount) {
        this.stepCount = stepCount;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
