/*
 * Pairs a channel type string with a channel token, which are set only through the two-argument
 * constructor. Both are then read-only.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class MessageChannel {
    private String channelToken;
    private String channelType;

    public MessageChannel() {
    }

    /**
     * Takes the type first and the token second. channelType is a plain String, not a ChannelType,
     * so fromCode is needed to turn it into the enum.
     */
    public MessageChannel(String channelType, String channelToken) {
        this.channelType = channelType;
        this.channelToken = channelToken;
    }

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
