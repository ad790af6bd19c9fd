/*
 * A read-only group id and group name with no setters. toString hands the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class AclinkGroupDTO {
    private Long groupId;
    private String groupName;

    public Long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
