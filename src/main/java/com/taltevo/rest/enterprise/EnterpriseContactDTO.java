/*
 * Holds one contact of an enterprise: id, name, phone, avatar and group name, all read-only
 * through getters.
 */
package com.taltevo.rest.enterprise;

import com.taltevo.util.StringHelper;

public class EnterpriseContactDTO {
    private String avatar;
    /**
     * groupName is plain text, and no group id is carried alongside it.
     */
    private String groupName;
    private Long id;
    private String name;
    private String phone;

    public String getAvatar() {
        return avatar;
    }

    public String getGroupName() {
        return groupName;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
