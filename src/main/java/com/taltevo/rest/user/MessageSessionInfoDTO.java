package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class MessageSessionInfoDTO {
    private List<Object> alias;
    private String avatar;
    private Byte blackFlag;
    private String isNameEmptyBefore;
    private Byte messageType;
    private Byte muteFlag;
    private String name;

    public List<Object> getAlias() {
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

    public Byte getMessageType() {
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
