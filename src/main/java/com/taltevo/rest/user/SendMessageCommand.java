package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SendMessageCommand {
    private Long appId;
    private String contextToken;
    private String contextType;

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setContextToken(String contextToken) {
        this.contextToken = contextToken;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
