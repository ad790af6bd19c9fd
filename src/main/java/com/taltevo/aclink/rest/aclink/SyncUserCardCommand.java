package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class SyncUserCardCommand {
    private Long cardId;
    private Byte ownerType;

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
