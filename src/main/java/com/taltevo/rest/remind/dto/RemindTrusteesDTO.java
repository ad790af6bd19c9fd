/*
 * Holds one trustee record as ids and names on two sides: contactName, detailId and userId on one
 * side, and targetId, targetUid, targetDetailId, targetContactName and targetAvatar on the other,
 * plus organizationId and topOrganizationId. Access differs by field: id and userId are
 * getter-only, the two organization ids are setter-only, and the rest have both.
 */
package com.taltevo.rest.remind.dto;

import com.taltevo.util.StringHelper;

public class RemindTrusteesDTO {
    private String contactName;
    private Long detailId;
    private Long id;
    private Long organizationId;
    private String targetAvatar;
    private String targetContactName;
    private Long targetDetailId;
    private Long targetId;
    private Long targetUid;
    private Long topOrganizationId;
    private Long userId;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    /**
     * No setter exists for id, so it cannot be changed through this class's methods.
     */
    public Long getId() {
        return id;
    }

    /**
     * A setter without a getter: organizationId, like topOrganizationId, leaves this object only
     * through toString.
     */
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

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Long getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(Long targetUid) {
        this.targetUid = targetUid;
    }

    public void setTopOrganizationId(Long topOrganizationId) {
        this.topOrganizationId = topOrganizationId;
    }

    public Long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
