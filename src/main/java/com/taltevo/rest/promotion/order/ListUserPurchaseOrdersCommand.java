/*
 * Holds the optional filters and anchor-based paging for listing purchase orders. It has no
 * merchant or user field of its own, and no field is annotated, so every value may be null.
 */
package com.taltevo.rest.promotion.order;

public class ListUserPurchaseOrdersCommand {

    private String businessOrderType;

    private String orderRemark1;

    /**
     * A Byte code, whereas ListPurchaseOrdersCommand uses the PurchaseOrderStatus type for its
     * order status. Values cannot be passed between the two without conversion.
     */
    private Byte orderStatus;

    /**
     * pageAnchor and pageSize use the same Long and Integer types as the nextPageAnchor and
     * pageSize fields of ListUserPurchaseOrdersDTO.
     */
    private Long pageAnchor;

    private Integer pageSize;

    public String getBusinessOrderType() {
        return businessOrderType;
    }

    public String getOrderRemark1() {
        return orderRemark1;
    }

    public Byte getOrderStatus() {
        return orderStatus;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setBusinessOrderType(String businessOrderType) {
        this.businessOrderType = businessOrderType;
    }

    public void setOrderRemark1(String orderRemark1) {
        this.orderRemark1 = orderRemark1;
    }

    public void setOrderStatus(Byte orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
