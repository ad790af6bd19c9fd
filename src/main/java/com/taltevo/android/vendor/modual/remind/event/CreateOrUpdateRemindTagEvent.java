/*
 * Event object carrying a target user id and a tag id, both set once in the constructor; note that
 * the constructor takes the target user first.
 */
package com.taltevo.android.vendor.modual.remind.event;

public class CreateOrUpdateRemindTagEvent {
    private Long tagId;
    private Long targetUserId;

    public CreateOrUpdateRemindTagEvent(Long targetUserId, Long tagId) {
        this.targetUserId = targetUserId;
        this.tagId = tagId;
    }

    public Long getTagId() {
        return tagId;
    }

    public Long getTargetUserId() {
        return targetUserId;
    }
}
