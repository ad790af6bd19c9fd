/*
 * Event object holding only a target user id, set once in the constructor and read back unchanged.
 */
package com.taltevo.android.vendor.modual.remind.event;

public class DeleteUserRemindTagEvent {
    private Long targetUserId;

    public DeleteUserRemindTagEvent(Long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public Long getTargetUserId() {
        return targetUserId;
    }
}
