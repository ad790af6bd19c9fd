/*
 * Describes one request made against a group: who made it, with their name, comment and avatar,
 * the target group, the request's own id and a status byte. Every field is read through a getter.
 * Only status can also be set, so it is the one field that can be updated on an existing object.
 * toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GroupOpRequestDTO {
    private Long groupId;
    private String groupName;
    private Long id;
    private String requestorAvatarUrl;
    private String requestorComment;
    private String requestorName;
    private Long requestorUid;
    private Byte status;

    public Long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public Long getId() {
        return id;
    }

    public String getRequestorAvatarUrl() {
        return requestorAvatarUrl;
    }

    public String getRequestorComment() {
        return requestorComment;
    }

    public String getRequestorName() {
        return requestorName;
    }

    public Long getRequestorUid() {
        return requestorUid;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
