/*
 * Request parameters for removing a trustee, carrying id, ownerId, targetId and targetDetailId.
 * ownerId and targetDetailId can be read back; id and targetId are write-only.
 */
package com.taltevo.rest.remind.command;

import com.taltevo.util.StringHelper;

public class DeleteRemindTrusteeCommand {
    private Long id;
    private Long ownerId;
    /**
     * Unlike AddRemindTrusteeCommand, this class exposes targetDetailId through a getter.
     */
    private Long targetDetailId;
    private Long targetId;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Long getTargetDetailId() {
        return targetDetailId;
    }

    public void setTargetDetailId(Long targetDetailId) {
        this.targetDetailId = targetDetailId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
