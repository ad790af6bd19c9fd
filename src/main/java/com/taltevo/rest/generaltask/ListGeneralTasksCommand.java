/*
 * Query parameters for listing general tasks: time filters, status, relation, order, task and
 * service type, search text, organization, origin app and hidden modules, plus paging by anchor
 * and size. Every field is a nullable reference, so an unset filter stays null. pageAnchor is the
 * only field with a getter, so it is the only value a caller can read back, for example to compare
 * it with the anchor a response returned.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.util.ArrayList;
import java.util.List;

public class ListGeneralTasksCommand {
    /**
     * createTime, deadline and operationTime each hold a list of Long values rather than one
     * number, so each can carry several values. An empty list and a null list are different states
     * to whatever reads them.
     */
    private List<Long> createTime;
    private List<Long> deadline;
    /**
     * hiddenModules is declared as ArrayList rather than List, so its setter rejects at compile
     * time any other List implementation, such as the result of List.of or Arrays.asList.
     */
    private ArrayList<Long> hiddenModules;
    private String locationType;
    private List<Long> operationTime;
    private Byte orderType;
    private Long organizationId;
    private Long originAppId;
    private Long pageAnchor;
    /**
     * pageSize is a nullable Integer. No default, minimum or maximum is applied here, so zero or a
     * negative number passes through unchanged.
     */
    private Integer pageSize;
    private Byte relationType;
    private String searchText;
    private String serviceType;
    private Byte status;
    private String taskType;

    public void setCreateTime(List<Long> createTime) {
        this.createTime = createTime;
    }

    public void setDeadline(List<Long> deadline) {
        this.deadline = deadline;
    }

    public void setHiddenModules(ArrayList<Long> hiddenModules) {
        this.hiddenModules = hiddenModules;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setOperationTime(List<Long> operationTime) {
        this.operationTime = operationTime;
    }

    public void setOrderType(Byte orderType) {
        this.orderType = orderType;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOriginAppId(Long originAppId) {
        this.originAppId = originAppId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setRelationType(Byte relationType) {
        this.relationType = relationType;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
