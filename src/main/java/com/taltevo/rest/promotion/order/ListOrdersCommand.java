/*
 * Collects the filters and paging values for listing orders. The filters are identifiers, amount
 * and time ranges, order type, flow type and settlement status. Paging is by limit and offset, and
 * the string form is built by StringHelper.toJsonString.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;

public class ListOrdersCommand {

    /**
     * Boxed Byte, so an unset flag is null rather than zero.
     */
    private Byte archiveFlag;

    private Long accountId;
    /**
     * endAmount and beginAmount bound an amount range with no ordering check. beginTime and
     * endTime below likewise bound a time range.
     */
    private Long endAmount;
    private Long beginAmount;
    private Long beginTime;
    private String bizOrderNum;
    private Long endTime;
    private String orderRemark1;

    /**
     * Integer code that appears only in this listing command among the shown classes.
     */
    private Integer flowType;

    private Long userId;
    /**
     * limit and offset are boxed Longs with no bounds check, so null, zero or negative values
     * reach the caller unchanged.
     */
    private Long limit;
    private Long offset;

    /**
     * Typed as String here, while ExportOrdersOnTradeCenterCommand keeps orderType as an Integer.
     * Copying between the two needs an explicit conversion.
     */
    private String orderType;
    private Long orderId;

    /**
     * No field in this class is annotated, so merchantId and every other filter may be null.
     */
    private Long merchantId;

    private Long taskId;
    private Integer namespaceId;
    private Integer settlementStatus;

    public Long getAccountId() {
        return accountId;
    }

    public Byte getArchiveFlag() {
        return archiveFlag;
    }

    public Long getBeginAmount() {
        return beginAmount;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public String getBizOrderNum() {
        return bizOrderNum;
    }

    public Long getEndAmount() {
        return endAmount;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Integer getFlowType() {
        return flowType;
    }

    public Long getLimit() {
        return limit;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public Long getOffset() {
        return offset;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getOrderRemark1() {
        return orderRemark1;
    }

    public String getOrderType() {
        return orderType;
    }

    public Integer getSettlementStatus() {
        return settlementStatus;
    }

    public Long getTaskId() {
        return taskId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public void setArchiveFlag(Byte archiveFlag) {
        this.archiveFlag = archiveFlag;
    }

    public void setBeginAmount(Long beginAmount) {
        this.beginAmount = beginAmount;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setBizOrderNum(String bizOrderNum) {
        this.bizOrderNum = bizOrderNum;
    }

    public void setEndAmount(Long endAmount) {
        this.endAmount = endAmount;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setFlowType(Integer flowType) {
        this.flowType = flowType;
    }

    public void setLimit(Long limit) {
        this.limit = limit;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setOrderRemark1(String orderRemark1) {
        this.orderRemark1 = orderRemark1;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setSettlementStatus(Integer settlementStatus) {
        this.settlementStatus = settlementStatus;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
    /**
     * Delegates to StringHelper.toJsonString with the whole object.
     */
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
