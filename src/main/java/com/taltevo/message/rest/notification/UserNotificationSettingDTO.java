/*
 * Read-only pair of Byte flags, blackFlag and muteFlag. Both are boxed, so either may be null when
 * absent.
 */
package com.taltevo.message.rest.notification;

import com.taltevo.util.StringHelper;

public class UserNotificationSettingDTO {
    private Byte blackFlag;
    private Byte muteFlag;

    public Byte getBlackFlag() {
        return blackFlag;
    }

    public Byte getMuteFlag() {
        return muteFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
