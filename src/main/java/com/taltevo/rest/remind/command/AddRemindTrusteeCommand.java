/*
 * Request parameters for adding a trustee: the id, organization, owner and user ids, plus targetId
 * and targetDetailId. Only ownerId has a getter; every other field can be set but is read back
 * only through toString or reflection.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;

public class AddRemindTrusteeCommand {
    private Long id;
    private Long organizationId;
    private Long ownerId;
    /**
     * targetDetailId and targetId are separate Long values; setting one does not fill the other.
     */
    private Long targetDetailId;
    private Long targetId;
    private Long userId;

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setTargetDetailId(Long targetDetailId) {
        this.targetDetailId = targetDetailId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
