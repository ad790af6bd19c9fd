/*
 * Carries one page of UserPurchaseOrderDTO results. Alongside the list it holds the page size, a
 * total count, and the anchor for requesting the next page.
 */
package com.taltevo.rest.promotion.order;

import java.util.List;

public class ListUserPurchaseOrdersDTO {

    /**
     * Same type as pageAnchor in ListUserPurchaseOrdersCommand, so it can be handed back as the
     * next request's anchor without conversion.
     */
    private Long nextPageAnchor;

    private List<UserPurchaseOrderDTO> orders;

    private Integer pageSize;

    /**
     * A total stored separately from the page, so it can exceed orders.size().
     */
    private Long totalCount;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<UserPurchaseOrderDTO> getOrders() {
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

    public void setOrders(List<UserPurchaseOrderDTO> orders) {
        this.orders = orders;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }
}
