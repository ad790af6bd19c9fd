/*
 * Holds the filters for an exception warning listing: owner id and type, a list of camera ids, an
 * exception type, a period type and a page anchor. Every field has a getter and a setter, and all
 * start as null.
 */
package com.taltevo.aclink.rest.aclink;

import java.util.List;
import com.taltevo.util.StringHelper;

public class ListExceptionWarningCommand {
    private Long ownerId;
    private Byte ownerType;
    /**
     * setCameraIds stores the caller's list by reference, so changes the caller makes afterwards
     * appear in this command and in its toString text.
     */
    private List<Long> cameraIds;
    private Byte exceptionType;
    private Byte periodType;
    /**
     * Boxed Long, so an anchor that is never set stays null rather than 0.
     */
    private Long pageAnchor;

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Byte getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public List<Long> getCameraIds() {
        return cameraIds;
    }

    public void setCameraIds(List<Long> cameraIds) {
        this.cameraIds = cameraIds;
    }

    public Byte getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(Byte exceptionType) {
        this.exceptionType = exceptionType;
    }

    public Byte getPeriodType() {
        return periodType;
    }

    public void setPeriodType(Byte periodType) {
        this.periodType = periodType;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
