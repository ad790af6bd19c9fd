package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class RequestToJoinGroupCommand {
    private String avatar;
    private String email;
    private Long groupId;
    private String industryType;
    private String name;
    private String organizationName;
    private String phone;
    private String registeredCapital;
    private String requestText;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegisteredCapital(String registeredCapital) {
        this.registeredCapital = registeredCapital;
    }

    public void setRequestText(String requestText) {
        this.requestText = requestText;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
