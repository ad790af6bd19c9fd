package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;

public class ActivityPostCommand {
    private Byte allDayFlag;
    private Long categoryId;
    private Byte checkinFlag;
    private Byte confirmFlag;
    private String content;
    private Long contentCategoryId;
    private String contentType;
    private String description;
    private String endTime;
    private String isVideoSupport;
    private Double latitude;
    private Double longitude;
    private Integer namespaceId;
    private Byte officialFlag;
    private String posterUri;
    private String signupEndTime;
    private String startTime;
    private String subject;
    private String tag;

    public void setAllDayFlag(Byte allDayFlag) {
        this.allDayFlag = allDayFlag;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCheckinFlag(Byte checkinFlag) {
        this.checkinFlag = checkinFlag;
    }

    public void setConfirmFlag(Byte confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentCategoryId(Long contentCategoryId) {
        this.contentCategoryId = contentCategoryId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIsVideoSupport(String isVideoSupport) {
        this.isVideoSupport = isVideoSupport;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOfficialFlag(Byte officialFlag) {
        this.officialFlag = officialFlag;
    }

    public void setPosterUri(String posterUri) {
        this.posterUri = posterUri;
    }

    public void setSignupEndTime(String signupEndTime) {
        this.signupEndTime = signupEndTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
