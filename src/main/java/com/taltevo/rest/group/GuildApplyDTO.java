/*
 * Holds the details of an organization application as Strings: contact email and phone, applicant
 * name, organization name, industry type, registered capital, group name and avatar URL. Only
 * getters exist, so the class never changes its own fields. It is nested inside GroupMemberDTO,
 * and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GuildApplyDTO {
    private String email;
    private String avatarUrl;
    private String groupName;
    private String industryType;
    private String name;
    private String organizationName;
    private String phone;
    private String registeredCapital;

    public String getEmail() {
        return email;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIndustryType() {
        return industryType;
    }

    public String getName() {
        return name;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegisteredCapital() {
        return registeredCapital;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
