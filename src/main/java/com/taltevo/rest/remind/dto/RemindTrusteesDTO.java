package com.taltevo.rest.remind.dto;

import com.taltevo.util.StringHelper;

public class RemindTrusteesDTO {
    private Long id;
    private Long organizationId;
    private String targetAvatar;
    private String targetContactName;
    private Long targetDetailId;
    private Long targetUid;

    public Long getId() {
        return id;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public void setTargetAvatar(String targetAvatar) {
        this.targetAvatar = targetAvatar;
    }

    public String getTargetContactName() {
        return targetContactName;
    }

    public void setTargetContactName(String targetContactName) {
        this.targetContactName = targetContactName;
    }

    public Long getTargetDetailId() {
        return targetDetailId;
    }

    public void setTargetDetailId(Long targetDetailId) {
        this.targetDetailId = targetDetailId;
    }

    public Long getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(Long targetUid) {
        this.targetUid = targetUid;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
