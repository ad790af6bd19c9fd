/*
 * Gathers paging, scope and event-submission fields in one request object. These are owner type
 * and id, namespace, parent, category and type ids, page size and nextPageAnchor, plus topic,
 * content, address, mail, members, provider, customer, uploads, attachments, flow case and a raw
 * requestJson string. Each field is set through its own setter, and only nextPageAnchor can also
 * be read back. toString serializes the whole object through StringHelper.toJsonString, and unset
 * fields stay null.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GetServiceAllianceEnterpriseListCommand {
    private String address;
    /**
     * attachments, members and uploads are List<Object>, so their items have no checked type.
     * ApplyExtraAllianceEventCommand, by contrast, types uploads as ExtraEventAttachmentDTO and
     * members as a String.
     */
    private List<Object> attachments;
    private Long categoryId;
    private String content;
    private Long creatorOrganizationId;
    private Long customerId;
    /**
     * enableNotifyByEmail, enableRead and isByFlow are Strings here, whereas
     * ApplyExtraAllianceEventCommand holds the first two as Byte.
     */
    private String enableNotifyByEmail;
    private String enableRead;
    private Long eventId;
    private Long flowCaseId;
    private String isByFlow;
    private String mail;
    private List<Object> members;
    /**
     * A Long, while the warehouse commands type namespaceId as Integer.
     */
    private Long namespaceId;
    /**
     * The only field with a getter, so the anchor set here can be read back.
     */
    private Long nextPageAnchor;
    private Long ownerId;
    private String ownerType;
    private Integer pageSize;
    private Long parentId;
    private Long providerId;
    private String providerName;
    private String requestJson;
    private Long serviceAllianceId;
    private Byte templateType;
    /**
     * A String, whereas ApplyExtraAllianceEventCommand and ExtraAllianceEventDTO keep timeStamp as
     * a Long.
     */
    private String timeStamp;
    private String topic;
    private Long type;
    private List<Object> uploads;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAttachments(List<Object> attachments) {
        this.attachments = attachments;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatorOrganizationId(Long creatorOrganizationId) {
        this.creatorOrganizationId = creatorOrganizationId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setEnableNotifyByEmail(String enableNotifyByEmail) {
        this.enableNotifyByEmail = enableNotifyByEmail;
    }

    public void setEnableRead(String enableRead) {
        this.enableRead = enableRead;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setIsByFlow(String isByFlow) {
        this.isByFlow = isByFlow;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMembers(List<Object> members) {
        this.members = members;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setProviderId(Long providerId) {
        this.providerId = providerId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public void setServiceAllianceId(Long serviceAllianceId) {
        this.serviceAllianceId = serviceAllianceId;
    }

    public void setTemplateType(Byte templateType) {
        this.templateType = templateType;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public void setUploads(List<Object> uploads) {
        this.uploads = uploads;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
