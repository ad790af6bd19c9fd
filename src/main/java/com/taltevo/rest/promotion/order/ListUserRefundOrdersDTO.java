/*
 * Carries one page of RefundOrderWithGoodDTO entries. It has the same paging shape as
 * ListUserPurchaseOrdersDTO: next anchor, page size and total count.
 */
package com.taltevo.rest.promotion.order;

import java.util.List;

public class ListUserRefundOrdersDTO {

    /**
     * Long like pageAnchor in ListUserRefundOrdersCommand, so it can be passed straight back for
     * the following page.
     */
    private Long nextPageAnchor;

    private List<RefundOrderWithGoodDTO> orders;

    private Integer pageSize;

    /**
     * Kept apart from the page's list, so it can be larger than orders.size().
     */
    private Long totalCount;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<RefundOrderWithGoodDTO> getOrders() {
        return orders;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    public void setOrders(List<RefundOrderWithGoodDTO> orders) {
        this.orders = orders;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }
}
