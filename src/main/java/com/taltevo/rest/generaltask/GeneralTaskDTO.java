/*
 * Read-side view of one general task: its ids, text, users, attachments, operation records, timing
 * and status. Tasks nest, since subTasks holds further GeneralTaskDTO objects while parentId and
 * parentTitle refer upward. Every field has a getter and none has a setter in this class.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;
import java.util.List;

public class GeneralTaskDTO {
    private Long applyUserId;
    private List<GeneralTaskUserDTO> carbonCopyUsers;
    private String content;
    /**
     * createTime, operationTime and receiveTime are java.sql.Timestamp, while deadline is a Long.
     * Comparing deadline with them therefore needs a conversion such as Timestamp.getTime.
     */
    private Timestamp createTime;
    private String currentLane;
    private Long deadline;
    private List<GeneralTaskFileValue> files;
    private Long id;
    private List<GeneralTaskImageValue> images;
    private String logContent;
    private Long moduleId;
    private String moduleType;
    private String needEvaluate;
    private List<GeneralTaskOperationRecordDTO> operationRecords;
    private Timestamp operationTime;
    private Long parentId;
    private String parentTitle;
    private GeneralTaskUserDTO processUser;
    private Timestamp receiveTime;
    private String routeUri;
    /**
     * A raw Byte of the same type as the status filter in CountGeneralTasksCommand.
     */
    private Byte status;
    /**
     * A list of this same class, so a task can hold sub-tasks that hold their own sub-tasks; this
     * class sets no depth limit.
     */
    private List<GeneralTaskDTO> subTasks;
    private String taskType;
    private String title;

    public Long getApplyUserId() {
        return applyUserId;
    }

    public List<GeneralTaskUserDTO> getCarbonCopyUsers() {
        return carbonCopyUsers;
    }

    public String getContent() {
        return content;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public String getCurrentLane() {
        return currentLane;
    }

    public Long getDeadline() {
        return deadline;
    }

    public List<GeneralTaskFileValue> getFiles() {
        return files;
    }

    public Long getId() {
        return id;
    }

    public List<GeneralTaskImageValue> getImages() {
        return images;
    }

    public String getLogContent() {
        return logContent;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getNeedEvaluate() {
        return needEvaluate;
    }

    public List<GeneralTaskOperationRecordDTO> getOperationRecords() {
        return operationRecords;
    }

    public Timestamp getOperationTime() {
        return operationTime;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public GeneralTaskUserDTO getProcessUser() {
        return processUser;
    }

    public Timestamp getReceiveTime() {
        return receiveTime;
    }

    public String getRouteUri() {
        return routeUri;
    }

    public Byte getStatus() {
        return status;
    }

    public List<GeneralTaskDTO> getSubTasks() {
        return subTasks;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
