/*
 * Holds only the anchor and page size for paging a user's refund orders. Neither value is
 * validated.
 */
package com.taltevo.rest.promotion.order;

public class ListUserRefundOrdersCommand {

    private Long pageAnchor;

    private Integer pageSize;

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
