/*
 * Describes a search over flow operation logs with the same twelve filter and paging field names
 * as SearchFlowCaseCommand, set one at a time and rendered through StringHelper.toJsonString. Two
 * of those fields differ in type from the case search, so a command of one kind cannot be copied
 * field by field into the other without conversion.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class SearchFlowOperateLogsCommand {
    private Byte flowCaseSearchType;
    private Byte flowCaseStatus;
    private String keyword;
    private Long moduleId;
    /**
     * Long here, Integer in SearchFlowCaseCommand; widening Integer to Long is lossless, narrowing
     * back is not.
     */
    private Long namespaceId;
    private Long organizationId;
    private Long ownerId;
    /**
     * A Byte code, whereas SearchFlowCaseCommand takes ownerType as a String.
     */
    private Byte ownerType;
    private Long pageAnchor;
    private Integer pageSize;
    private String serviceType;
    private Long userId;

    public void setFlowCaseSearchType(Byte flowCaseSearchType) {
        this.flowCaseSearchType = flowCaseSearchType;
    }

    public void setFlowCaseStatus(Byte flowCaseStatus) {
        this.flowCaseStatus = flowCaseStatus;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
