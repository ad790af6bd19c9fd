/*
 * Write-only request that names a notification-setting target by id and type, plus block and mute
 * flags held as nullable Bytes.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class GetUserNotificationSettingCommand {
    /**
     * A boxed Byte, so null is distinct from any flag value, and this class sets no default.
     */
    private Byte blackFlag;
    private Byte muteFlag;
    private Long targetId;
    private String targetType;

    public void setBlackFlag(Byte blackFlag) {
        this.blackFlag = blackFlag;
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

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
