package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class SceneContactDTO {
    private String contactAvatar;
    private Long contactId;
    private String contactName;
    private String contactPhone;
    private String departmentName;
    private Long detailId;
    private String fullPinyin;
    private String initial;
    private String jobPosition;
    private Byte neighborhoodRelation;
    private String occupation;
    private String statusLine;
    private Long userId;
    private Byte visibleFlag;

    public String getContactAvatar() {
        return contactAvatar;
    }

    public Long getContactId() {
        return contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public Long getDetailId() {
        return detailId;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public String getInitial() {
        return initial;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public Byte getNeighborhoodRelation() {
        return neighborhoodRelation;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getStatusLine() {
        return statusLine;
    }

    public Long getUserId() {
        return userId;
    }

    public Byte getVisibleFlag() {
        return visibleFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
