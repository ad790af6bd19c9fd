/*
 * Write-only request describing an activity to post: subject, text and content typing, place and
 * coordinates, schedule strings, flags, forum, community and visibility targets, plus attachments
 * and an item list. Every field has a setter and only itemList also has a getter, so the other
 * fields are read back only through toString, which passes this to StringHelper.toJsonString.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ActivityPostCommand {
    private String actionCategory;
    private Byte allDayFlag;
    /**
     * attachments and itemList are typed List<Object>, so any element type compiles, and nothing
     * here checks what the elements are.
     */
    private List<Object> attachments;
    private Long categoryId;
    private Byte checkinFlag;
    private Long communityId;
    private Byte confirmFlag;
    private String content;
    private String contentCategory;
    private Long contentCategoryId;
    private String contentType;
    private Long currentOrgId;
    private String description;
    private Long embeddedAppId;
    /**
     * embeddedJson is a String paired with the Long embeddedAppId; this class stores it as given
     * and does not parse it.
     */
    private String embeddedJson;
    /**
     * startTime, endTime and signupEndTime are plain Strings; no code here parses them or checks
     * that the start comes before the end.
     */
    private String endTime;
    private Long forumEntryId;
    private Long forumId;
    /**
     * A Byte despite its is prefix, and its setter, setIsVideoSupport, keeps that prefix.
     */
    private Byte isVideoSupport;
    private List<Object> itemList;
    /**
     * latitude and longitude are independent boxed Doubles that may be left null; location is a
     * separate String.
     */
    private Double latitude;
    private Double longitude;
    private String location;
    private Long moduleCategoryId;
    private Byte moduleType;
    private Integer namespaceId;
    private Byte officialFlag;
    private Long oldId;
    private String posterUri;
    private String sceneToken;
    private String signupEndTime;
    private String startTime;
    private Byte status;
    private String subject;
    private String tag;
    private String targetTag;
    /**
     * visibleRegionId holds one Long and visibleRegionIds holds a list; both can be set at once,
     * and nothing here makes them agree.
     */
    private Long visibleRegionId;
    private List<Long> visibleRegionIds;
    /**
     * A Byte set independently of visibleRegionId and visibleRegionIds; nothing here derives one
     * from the others.
     */
    private Byte visibleRegionType;

    public void setActionCategory(String actionCategory) {
        this.actionCategory = actionCategory;
    }

    public void setAllDayFlag(Byte allDayFlag) {
        this.allDayFlag = allDayFlag;
    }

    /**
     * Stores the caller's list itself, not a copy, so items added to that list later appear in
     * this command.
     */
    public void setAttachments(List<Object> attachments) {
        this.attachments = attachments;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCheckinFlag(Byte checkinFlag) {
        this.checkinFlag = checkinFlag;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setConfirmFlag(Byte confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentCategory(String contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setContentCategoryId(Long contentCategoryId) {
        this.contentCategoryId = contentCategoryId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCurrentOrgId(Long currentOrgId) {
        this.currentOrgId = currentOrgId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmbeddedAppId(Long embeddedAppId) {
        this.embeddedAppId = embeddedAppId;
    }

    public void setEmbeddedJson(String embeddedJson) {
        this.embeddedJson = embeddedJson;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setForumEntryId(Long forumEntryId) {
        this.forumEntryId = forumEntryId;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setIsVideoSupport(Byte isVideoSupport) {
        this.isVideoSupport = isVideoSupport;
    }

    public List<Object> getItemList() {
        return itemList;
    }

    /**
     * Follows the same reference rule as setAttachments; getItemList then returns that very list,
     * so edits made through it change this command.
     */
    public void setItemList(List<Object> itemList) {
        this.itemList = itemList;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setModuleCategoryId(Long moduleCategoryId) {
        this.moduleCategoryId = moduleCategoryId;
    }

    public void setModuleType(Byte moduleType) {
        this.moduleType = moduleType;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOfficialFlag(Byte officialFlag) {
        this.officialFlag = officialFlag;
    }

    public void setOldId(Long oldId) {
        this.oldId = oldId;
    }

    public void setPosterUri(String posterUri) {
        this.posterUri = posterUri;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setSignupEndTime(String signupEndTime) {
        this.signupEndTime = signupEndTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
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

    /**
     * Keeps the given list reference, as the other list setters do.
     */
    public void setVisibleRegionIds(List<Long> visibleRegionIds) {
        this.visibleRegionIds = visibleRegionIds;
    }

    public void setVisibleRegionType(Byte visibleRegionType) {
        this.visibleRegionType = visibleRegionType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
