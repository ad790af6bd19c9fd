/*
 * Setter-only command naming a task by id, together with an owner id, an owner type string and a
 * priority byte; toString passes the whole object to StringHelper.toJsonString.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class UpdateTaskCommand {
    private Long ownerId;
    private String ownerType;
    private Byte priority;
    private Long taskId;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setPriority(Byte priority) {
        this.priority = priority;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
