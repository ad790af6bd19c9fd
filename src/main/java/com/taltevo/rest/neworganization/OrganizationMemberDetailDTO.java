package com.taltevo.rest.neworganization;

import com.taltevo.util.StringHelper;
import java.util.List;

public class OrganizationMemberDetailDTO {
    private String avatar;
    private String contactName;
    private String contactToken;
    private Long detailId;
    private String fullDepartmentName;
    private String initial;
    private List<String> jobPositionNames;
    private Long targetId;
    private Long topOrganizationId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactToken() {
        return contactToken;
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public String getFullDepartmentName() {
        return fullDepartmentName;
    }

    public String getInitial() {
        return initial;
    }

    public List<String> getJobPositionNames() {
        return jobPositionNames;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Long getTopOrganizationId() {
        return topOrganizationId;
    }

    public void setTopOrganizationId(Long topOrganizationId) {
        this.topOrganizationId = topOrganizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
