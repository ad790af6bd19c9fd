/*
 * Holds a set-only card id, owner id, owner type and user id for the request that
 * SyncUserCardRequest builds. Unset fields stay null, and toString goes through StringHelper.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class SyncUserCardCommand {
    private Long cardId;
    private Long ownerId;
    private Byte ownerType;
    private Long userId;

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
