package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SignupCommandByAppKey {
    private Long channel_id;
    private Integer ifExistsThenOverride;
    private Integer namespaceId;
    private String type;
    private String userIdentifier;

    public void setChannel_id(Long channel_id) {
        this.channel_id = channel_id;
    }

    public void setIfExistsThenOverride(Integer ifExistsThenOverride) {
        this.ifExistsThenOverride = ifExistsThenOverride;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
