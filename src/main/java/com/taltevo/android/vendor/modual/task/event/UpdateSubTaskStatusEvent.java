package com.taltevo.android.vendor.modual.task.event;

/**
 * A sub-task changed; the detail screen of its parent task reloads on it.
 */
public class UpdateSubTaskStatusEvent {
    private Long parentId;

    public UpdateSubTaskStatusEvent(Long parentId) {
        this.parentId = parentId;
    }

    public Long getParentId() {
        return parentId;
    }
}
