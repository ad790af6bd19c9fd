package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class SearchFlowOperateLogsCommand {
    private String keyword;
    private Long organizationId;
    private Long pageAnchor;
    private Integer pageSize;
    private String serviceType;
    private Long userId;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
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
