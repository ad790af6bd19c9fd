/*
 * Request carrying a single task id. It has a setter but no getter, and its toString goes through
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;

public class GetGeneralTaskByIdCommand {
    private Long taskId;

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
