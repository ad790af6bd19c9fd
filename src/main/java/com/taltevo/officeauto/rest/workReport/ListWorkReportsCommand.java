/*
 * Requests reports for a module under an owner id and owner type, starting from a Long page
 * anchor. toString serializes all four fields through StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;

public class ListWorkReportsCommand {
    private Long moduleId;
    private Long ownerId;
    private String ownerType;
    /**
     * The only field with a getter, so Java callers can read back just this one. Its name matches
     * nextPageAnchor in ListWorkReportsResponse.
     */
    private Long pageAnchor;

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
