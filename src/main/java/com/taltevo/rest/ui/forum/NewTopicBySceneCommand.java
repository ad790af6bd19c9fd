package com.taltevo.rest.ui.forum;

import com.taltevo.rest.forum.AttachmentDescriptor;
import com.taltevo.util.StringHelper;
import java.util.List;

public class NewTopicBySceneCommand {
    private Long actionCategory;
    private List<AttachmentDescriptor> attachments;
    private String content;
    private Long contentCategory;
    private String contentType;
    private Long currentOrgId;
    private Long embeddedAppId;
    private String embeddedJson;
    private Long forumEntryId;
    private Long forumId;
    private Byte isForwarded;
    private Double latitude;
    private Double longitude;
    private Integer maxQuantity;
    private Byte mediaDisplayFlag;
    private Integer minQuantity;
    private Long moduleCategoryId;
    private Byte moduleType;
    private Long oldId;
    private Byte privateFlag;
    private String sceneToken;
    private Byte status;
    private String subject;
    private String tag;
    private String targetTag;
    private Long visibleRegionId;
    private List<Long> visibleRegionIds;
    private Byte visibleRegionType;

    public void setActionCategory(Long actionCategory) {
        this.actionCategory = actionCategory;
    }

    public void setAttachments(List<AttachmentDescriptor> attachments) {
        this.attachments = attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCurrentOrgId(Long currentOrgId) {
        this.currentOrgId = currentOrgId;
    }

    public void setEmbeddedAppId(Long embeddedAppId) {
        this.embeddedAppId = embeddedAppId;
    }

    public void setEmbeddedJson(String embeddedJson) {
        this.embeddedJson = embeddedJson;
    }

    public void setForumEntryId(Long forumEntryId) {
        this.forumEntryId = forumEntryId;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setIsForwarded(Byte isForwarded) {
        this.isForwarded = isForwarded;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMaxQuantity(Integer maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setMediaDisplayFlag(Byte mediaDisplayFlag) {
        this.mediaDisplayFlag = mediaDisplayFlag;
    }

    public void setMinQuantity(Integer minQuantity) {
        this.minQuantity = minQuantity;
    }

    public void setModuleCategoryId(Long moduleCategoryId) {
        this.moduleCategoryId = moduleCategoryId;
    }

    public void setModuleType(Byte moduleType) {
        this.moduleType = moduleType;
    }

    public void setOldId(Long oldId) {
        this.oldId = oldId;
    }

    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTargetTag(String targetTag) {
        this.targetTag = targetTag;
    }

    public void setVisibleRegionId(Long visibleRegionId) {
        this.visibleRegionId = visibleRegionId;
    }

    public void setVisibleRegionIds(List<Long> visibleRegionIds) {
        this.visibleRegionIds = visibleRegionIds;
    }

    public void setVisibleRegionType(Byte visibleRegionType) {
        this.visibleRegionType = visibleRegionType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
