/*
 * Filter parameters for counting general tasks: three time lists, location and service types,
 * organization, origin app, a relation type code and a status code. Each value is set through its
 * own setter.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class CountGeneralTasksCommand {
    /**
     * createTime, deadline and operationTime are lists of Long here, while GeneralTaskDTO holds
     * one value per task. Nothing in this class fixes how many entries a list has.
     */
    private List<Long> createTime;
    private List<Long> deadline;
    private String locationType;
    private List<Long> operationTime;
    private Long organizationId;
    private Long originAppId;
    /**
     * Byte of the same type as the GeneralTaskRelationType codes; fromCode in that enum maps it
     * back and returns null for unknown values.
     */
    private Byte relationType;
    private String serviceType;
    private Byte status;

    public void setCreateTime(List<Long> createTime) {
        this.createTime = createTime;
    }

    public void setDeadline(List<Long> deadline) {
        this.deadline = deadline;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setOperationTime(List<Long> operationTime) {
        this.operationTime = operationTime;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOriginAppId(Long originAppId) {
        this.originAppId = originAppId;
    }

    public void setRelationType(Byte relationType) {
        this.relationType = relationType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
