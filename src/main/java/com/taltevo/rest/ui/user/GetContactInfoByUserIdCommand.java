/*
 * Request parameters for looking up contact info by user id. Access is uneven across the fields:
 * userId can be both set and read, organizationId can only be set, and groupId, targetId and
 * targetType can only be read.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class GetContactInfoByUserIdCommand {
    private Long groupId;
    private Long organizationId;
    private Long targetId;
    private Byte targetType;
    private Long userId;

    public Long getGroupId() {
        return groupId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public Long getTargetId() {
        return targetId;
    }

    public Byte getTargetType() {
        return targetType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
