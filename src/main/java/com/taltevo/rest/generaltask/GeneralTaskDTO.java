package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralTaskDTO {
    private Long applyUserId;
    private List<GeneralTaskUserDTO> carbonCopyUsers;
    private String content;
    private Long createTime;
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
    private Long operationTime;
    private Long parentId;
    private String parentTitle;
    private GeneralTaskUserDTO processUser;
    private Long receiveTime;
    private String routeUri;
    private Byte status;
    private List<GeneralTaskDTO> subTasks;
    private Byte taskType;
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

    public Long getCreateTime() {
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

    public Long getOperationTime() {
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

    public Long getReceiveTime() {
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

    public Byte getTaskType() {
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
