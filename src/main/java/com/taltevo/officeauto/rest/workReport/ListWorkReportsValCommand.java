/*
 * Requests report values for an owner id and type, paged by an Integer offset and page size. All
 * four fields are nullable boxes until their setters run.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;

public class ListWorkReportsValCommand {
    private Long ownerId;
    private String ownerType;
    /**
     * The only field with both a getter and a setter. Its name matches nextPageOffset in
     * ListWorkReportsValResponse.
     */
    private Integer pageOffset;
    /**
     * Nullable Integer; this class sets no default and no upper bound.
     */
    private Integer pageSize;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public Integer getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(Integer pageOffset) {
        this.pageOffset = pageOffset;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
