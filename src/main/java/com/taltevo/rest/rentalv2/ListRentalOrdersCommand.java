/*
 * Filter and paging input for listing rental orders: a page anchor, a resource id, a resource type
 * id and a bill status byte, each with a getter and a setter. Any filter left unset stays null.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;

public class ListRentalOrdersCommand {
    private Long pageAnchor;

    public Long getPageAnchor() {
        return pageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    private Long resourceId;
    private Long resourceTypeId;
    /**
     * A raw byte; SiteBillStatus declares OWING_FEE as code 0, but nothing here ties this field to
     * that enum.
     */
    private Byte billStatus;

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public Long getResourceTypeId() {
        return resourceTypeId;
    }

    public void setResourceTypeId(Long resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public Byte getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(Byte billStatus) {
        this.billStatus = billStatus;
    }
}
