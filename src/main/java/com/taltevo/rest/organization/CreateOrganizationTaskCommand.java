/*
 * Request holding a task description and a Byte task status. The description can only be written,
 * while taskStatus can also be read back through getTaskStatus.
 */
package com.taltevo.rest.organization;

import com.taltevo.util.StringHelper;

public class CreateOrganizationTaskCommand {
    private String description;
    private Byte taskStatus;

    public void setDescription(String description) {
        this.description = description;
    }

    public Byte getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Byte taskStatus) {
        this.taskStatus = taskStatus;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
