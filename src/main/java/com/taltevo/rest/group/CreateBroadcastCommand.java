/*
 * Request to create a broadcast. It holds content, an abstract, a content type, a title, a
 * community id and an owner given as an id plus a type. Every field is set-only, and toString
 * serializes the whole object through StringHelper.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class CreateBroadcastCommand {
    private String content;
    private Long communityId;
    private String contentAbstract;
    /**
     * contentType is a String here, while GetRemainBroadcastCountCommand keeps contentType as a
     * Byte.
     */
    private String contentType;
    private Long ownerId;
    /**
     * ownerType is a String, so it can take BroadcastOwnerType.GROUP.getCode(), which is "group".
     * GetRemainBroadcastCountCommand stores its ownerType as a Byte instead.
     */
    private String ownerType;
    private String title;

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentAbstract(String contentAbstract) {
        this.contentAbstract = contentAbstract;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
