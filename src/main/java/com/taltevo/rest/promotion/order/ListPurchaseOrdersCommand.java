/*
 * Defines the query for listing purchase orders. The merchant and the paging anchor and size are
 * required; the business type, status, order number, order status and creation-date range are
 * optional.
 */
package com.taltevo.rest.promotion.order;

import java.util.Date;

import javax.validation.constraints.NotNull;

public class ListPurchaseOrdersCommand {

    private String businessOrderType;

    private Integer businessStatus;

    /**
     * The creation range uses java.util.Date, unlike the Long timestamps in the other commands.
     */
    private Date endCreateTime;

    @NotNull
    private Long merchantId;

    private String orderNumber;

    private PurchaseOrderStatus orderStatus;

    @NotNull
    private Long pageAnchor;

    @NotNull
    private Integer pageSize;

    private Date startCreateTime;

    public String getBusinessOrderType() {
        return businessOrderType;
    }

    public Integer getBusinessStatus() {
        return businessStatus;
    }

    public Date getEndCreateTime() {
        return endCreateTime;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public PurchaseOrderStatus getOrderStatus() {
        return orderStatus;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Date getStartCreateTime() {
        return startCreateTime;
    }

    public void setBusinessOrderType(String businessOrderType) {
        this.businessOrderType = businessOrderType;
    }

    public void setBusinessStatus(Integer businessStatus) {
        this.businessStatus = businessStatus;
    }

    /**
     * Stores the given Date reference as-is. Later changes to that Date object are visible through
     * getEndCreateTime.
     */
    public void setEndCreateTime(Date endCreateTime) {
        this.endCreateTime = endCreateTime;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderStatus(PurchaseOrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Stores the reference as given, like setEndCreateTime.
     */
    public void setStartCreateTime(Date startCreateTime) {
        this.startCreateTime = startCreateTime;
    }
}
