/*
 * Holds the search criteria for querying merchant-generated orders. These cover order, account and
 * payer identifiers, goods name, creation and payment time ranges, order and payment types, and
 * one or many merchants. No field carries a validation annotation, so every criterion may be null.
 * Results are paged by anchor and page size rather than by offset. There is no toString override,
 * so logging an instance prints only Object's default class name and hash code.
 */
package com.taltevo.rest.promotion.order;

import java.util.List;

public class GetMerchantGenerateOrderInfoCommand {

    /**
     * Identifier fields here are Strings, while orderId and merchantId are Longs, so lookups by
     * number and by code take different types.
     */
    private String accountCode;

    /**
     * beginTime and endTime bound one range, and paymentBeginTime/paymentEndTime bound another.
     * Nothing here checks that a begin precedes its end.
     */
    private Long beginTime;

    private String businessOrderNumber;

    /**
     * The business order status is kept as free text, unlike orderType and paymentType, which are
     * Integers.
     */
    private String businessOrderStatus;

    private String businessPayerName;

    private Long endTime;

    private String extendInfo;

    private String goodName;

    /**
     * A single merchant id and the merchantList below can both be set. This class does not say
     * which one takes precedence.
     */
    private Long merchantId;

    /**
     * May be null or empty, and the two cases are not told apart here.
     */
    private List<Long> merchantList;

    private String name;

    private Long orderId;

    private String orderRemark1;

    private Integer orderType;

    /**
     * Anchor-based paging: the caller passes an anchor value instead of an offset. A null anchor
     * is possible because no annotation requires one.
     */
    private Long pageAnchor;

    /**
     * Boxed Integer with no range check, so zero, negative or null page sizes reach whoever reads
     * this.
     */
    private Integer pageSize;

    /**
     * Payment time range, kept separate from the creation-time range above.
     */
    private Long paymentBeginTime;

    private String paymentChannel;

    private Long paymentEndTime;

    private Integer paymentType;

    /**
     * Integer flag with no constraint here on which values are allowed.
     */
    private Integer platformFlag;

    public String getAccountCode() {
        return accountCode;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public String getBusinessOrderNumber() {
        return businessOrderNumber;
    }

    public String getBusinessOrderStatus() {
        return businessOrderStatus;
    }

    public String getBusinessPayerName() {
        return businessPayerName;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getGoodName() {
        return goodName;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public List<Long> getMerchantList() {
        return merchantList;
    }

    public String getName() {
        return name;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getOrderRemark1() {
        return orderRemark1;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Long getPaymentBeginTime() {
        return paymentBeginTime;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public Long getPaymentEndTime() {
        return paymentEndTime;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public Integer getPlatformFlag() {
        return platformFlag;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setBusinessOrderNumber(String businessOrderNumber) {
        this.businessOrderNumber = businessOrderNumber;
    }

    public void setBusinessOrderStatus(String businessOrderStatus) {
        this.businessOrderStatus = businessOrderStatus;
    }

    public void setBusinessPayerName(String businessPayerName) {
        this.businessPayerName = businessPayerName;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantList(List<Long> merchantList) {
        this.merchantList = merchantList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setOrderRemark1(String orderRemark1) {
        this.orderRemark1 = orderRemark1;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPaymentBeginTime(Long paymentBeginTime) {
        this.paymentBeginTime = paymentBeginTime;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public void setPaymentEndTime(Long paymentEndTime) {
        this.paymentEndTime = paymentEndTime;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public void setPlatformFlag(Integer platformFlag) {
        this.platformFlag = platformFlag;
    }
}
