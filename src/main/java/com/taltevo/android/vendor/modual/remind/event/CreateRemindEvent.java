/*
 * Event object holding only a target user id, set once in the constructor.
 */
package com.taltevo.android.vendor.modual.remind.event;

public class CreateRemindEvent {
    private Long targetUserId;

    public CreateRemindEvent(Long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public Long getTargetUserId() {
        return targetUserId;
    }
}
