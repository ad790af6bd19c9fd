/*
 * Describes opening a message session between a source channel and a destination channel. Each
 * channel is given as a channel string plus a numeric id, and the sender uid is kept as a string.
 * All fields are read-only through getters.
 */
package com.taltevo.rest.common;

import com.taltevo.util.StringHelper;

public class OpenMsgSessionActionData {
    private String dstChannel;
    private Long dstChannelId;
    private String senderUid;
    private String srcChannel;
    private Long srcChannelId;

    public String getDstChannel() {
        return dstChannel;
    }

    public Long getDstChannelId() {
        return dstChannelId;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public String getSrcChannel() {
        return srcChannel;
    }

    public Long getSrcChannelId() {
        return srcChannelId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
