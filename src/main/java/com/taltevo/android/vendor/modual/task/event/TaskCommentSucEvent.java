/*
 * Event object pairing a task id with one GeneralTaskOperationRecordDTO, the operation record for
 * that task. Unlike the other events in this package, both fields have setters, so whoever holds a
 * posted instance can change it.
 */
package com.taltevo.android.vendor.modual.task.event;

import com.taltevo.rest.generaltask.GeneralTaskOperationRecordDTO;

public class TaskCommentSucEvent {

    private long taskId;
    private GeneralTaskOperationRecordDTO operationRecordDTO;

    public TaskCommentSucEvent(long taskId, GeneralTaskOperationRecordDTO operationRecordDTO){
        this.taskId = taskId;
        this.operationRecordDTO = operationRecordDTO;
    }

    public GeneralTaskOperationRecordDTO getOperationRecordDTO() {
        return operationRecordDTO;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setOperationRecordDTO(GeneralTaskOperationRecordDTO operationRecordDTO) {
        this.operationRecordDTO = operationRecordDTO;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
