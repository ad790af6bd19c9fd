/*
 * Request carrying mute and black flags for a user toward a target given by an id and a type
 * string, plus a group id. Its fields can only be set; toString passes the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class UpdateUserNotificationSettingCommand {
    private Byte blackFlag;
    private Long groupId;
    /**
     * A plain Byte. UserMuteNotificationFlag.fromCode turns 1 into MUTE and 0 into NONE, and gives
     * null for any other value.
     */
    private Byte muteFlag;
    private Long targetId;
    private String targetType;
    private Long userId;

    public void setBlackFlag(Byte blackFlag) {
        this.blackFlag = blackFlag;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setMuteFlag(Byte muteFlag) {
        this.muteFlag = muteFlag;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
