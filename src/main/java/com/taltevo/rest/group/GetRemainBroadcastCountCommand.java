/*
 * Request for the remaining broadcast count. It repeats the content fields of
 * CreateBroadcastCommand together with group, community, namespace and owner ids. All nine fields
 * are set-only and nullable.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GetRemainBroadcastCountCommand {
    private Long communityId;
    private String content;
    private String contentAbstract;
    /**
     * contentType is a Byte here, whereas CreateBroadcastCommand stores it as a String. The two
     * commands cannot share values directly.
     */
    private Byte contentType;
    private Long groupId;
    /**
     * namespaceId is an Integer, matching CreateGroupCommand but differing from the Long ids
     * beside it.
     */
    private Integer namespaceId;
    private Long ownerId;
    /**
     * ownerType is a Byte, so BroadcastOwnerType's string code "group" cannot be stored in it as
     * is.
     */
    private Byte ownerType;
    private String title;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentAbstract(String contentAbstract) {
        this.contentAbstract = contentAbstract;
    }

    public void setContentType(Byte contentType) {
        this.contentType = contentType;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
