package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class GetServiceAllianceEnterpriseListCommand {
    private Long categoryId;
    private Long nextPageAnchor;
    private Long ownerId;
    private String ownerType;
    private Integer pageSize;
    private Long parentId;
    private Long type;

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setType(Long type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
