/*
 * Read-only description of a message session: display strings for name, alias and avatar, the
 * message type, and block and mute flags.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class MessageSessionInfoDTO {
    private String alias;
    private String avatar;
    private Byte blackFlag;
    /**
     * Typed as a String, not a Boolean, so its value is text and this class does not interpret it.
     */
    private String isNameEmptyBefore;
    private String messageType;
    private Byte muteFlag;
    private String name;

    public String getAlias() {
        return alias;
    }

    public String getAvatar() {
        return avatar;
    }

    public Byte getBlackFlag() {
        return blackFlag;
    }

    public String getIsNameEmptyBefore() {
        return isNameEmptyBefore;
    }

    public String getMessageType() {
        return messageType;
    }

    public Byte getMuteFlag() {
        return muteFlag;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
