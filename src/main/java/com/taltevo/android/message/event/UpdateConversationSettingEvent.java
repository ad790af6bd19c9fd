package com.taltevo.android.message.event;

/**
 * Posted when the settings of a conversation with a user (mute, blacklist) were saved.
 */
public class UpdateConversationSettingEvent {
    public long targetUserId;

    public UpdateConversationSettingEvent(long targetUserId) {
        this.targetUserId = targetUserId;
    }
}
