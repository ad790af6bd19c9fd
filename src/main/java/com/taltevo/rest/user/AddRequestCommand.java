/*
 * Write-only request for adding a service request. It holds the owner id and type, category,
 * creating organization, service alliance, template type and a numeric type, the body as the
 * requestJson string, and attachments as a list of RequestAttachmentsDTO. Only setters exist, so
 * any field not set stays null, and toString renders the object through StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class AddRequestCommand {
    private List<RequestAttachmentsDTO> attachments;
    private Long categoryId;
    private Long creatorOrganizationId;
    private Long ownerId;
    private String ownerType;
    /**
     * requestJson is kept as an opaque string; nothing in this class parses or checks it.
     */
    private String requestJson;
    private Long serviceAllianceId;
    private String templateType;
    private Long type;

    /**
     * The setter keeps the caller's list reference without copying it, so later changes to that
     * list show here.
     */
    public void setAttachments(List<RequestAttachmentsDTO> attachments) {
        this.attachments = attachments;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreatorOrganizationId(Long creatorOrganizationId) {
        this.creatorOrganizationId = creatorOrganizationId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public void setServiceAllianceId(Long serviceAllianceId) {
        this.serviceAllianceId = serviceAllianceId;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public void setType(Long type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
