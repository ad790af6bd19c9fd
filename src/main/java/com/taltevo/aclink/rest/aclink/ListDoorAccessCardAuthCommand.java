/*
 * Query bean with an owner id and type, a Long page anchor and a card id; all four can be set, but
 * only pageAnchor and cardId have getters, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class ListDoorAccessCardAuthCommand {
    private Long ownerId;
    private Byte ownerType;
    private Long pageAnchor;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    private Long cardId;

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public Long getCardId() {
        return cardId;
    }
}
