/*
 * Identifies one user in a flow case by user id, organization id and detail id, along with a
 * display name and an avatar. Unlike most DTOs alongside it, it has both getters and setters, so
 * an instance can be built or adjusted field by field. It is the entry type of
 * FlowCaseDetailDTOV2's current-node processors and of FlowCaseSupervisorDTO's supervisor list.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FlowCaseUserDTO {
    private String avatar;
    private Long detailId;
    private Long organizationId;
    private Long userId;
    private String userName;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
