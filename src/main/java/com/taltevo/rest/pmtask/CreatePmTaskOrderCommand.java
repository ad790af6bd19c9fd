/*
 * Identifies a task by id together with a client app name; both values are set-only and serialized
 * by toString.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class CreatePmTaskOrderCommand {
    private String clientAppName;
    private Long taskId;

    public void setClientAppName(String clientAppName) {
        this.clientAppName = clientAppName;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
