/*
 * Event object holding only a target user id, set once in the constructor.
 */
package com.taltevo.android.vendor.modual.remind.event;

public class UpdateRemindEvent {

    private Long targetUserId;

    public UpdateRemindEvent( Long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public Long getTargetUserId() {
        return targetUserId;
    }

}
