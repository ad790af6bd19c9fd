package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class MessageChannel {
    private String channelToken;
    private String channelType;

    public String getChannelToken() {
        return channelToken;
    }

    public String getChannelType() {
        return channelType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
