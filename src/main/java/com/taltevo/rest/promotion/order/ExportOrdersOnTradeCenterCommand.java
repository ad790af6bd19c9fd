/*
 * Gathers every filter and option for exporting orders in one mutable bean. The filters are order,
 * account and user identifiers; amount, creation-time and payment-time ranges; and order type,
 * payment and settlement criteria. Several criteria come in both a single-value form and a list
 * form, and the class does nothing to keep the two consistent, so a reader must decide which one
 * wins when both are set. Paging uses limit and offset, and the string form is produced by
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;

import java.util.List;

public class ExportOrdersOnTradeCenterCommand {

    /**
     * Boxed Byte, so null stands apart from every real flag value. The same holds for the other
     * boxed filters in this class.
     */
    private Byte archiveFlag;

    private String accountCode;
    /**
     * endAmount and beginAmount form a range, and nothing here checks that begin is at most end. A
     * request with beginAmount 500 and endAmount 100 arrives unchanged.
     */
    private Long endAmount;
    private Long beginAmount;
    private String fileType;
    private Long accountId;
    private Integer namespaceId;
    /**
     * This list sits alongside the single orderRemark1 field further down. Both can be filled at
     * once, and this class does not merge them.
     */
    private List<String> orderRemark1List;
    /**
     * beginTime and endTime are raw Long values with no ordering check. Their unit is not fixed by
     * this class.
     */
    private Long beginTime;
    private String bizOrderNum;
    private Long endTime;
    /**
     * A second time range, separate from beginTime/endTime. The two can be set independently, so
     * callers must not assume they match.
     */
    private Long payDateTimeBegin;
    private Long payDateTimeEnd;

    private Long userId;
    /**
     * limit and offset are boxed Longs, so either may be null when the caller omits paging.
     */
    private Long limit;
    private Long offset;
    private String accountName;

    private String orderRemark1;
    private Long orderId;
    /**
     * Plural counterpart of orderType below. The two are stored independently.
     */
    private List<Integer> orderTypes;

    private Byte paymentSupporterType;
    private Long taskId;

    private Long merchantId;
    /**
     * Primitive boolean defaulting to true, so it is never null and stays true unless a caller
     * explicitly sets it to false.
     */
    private boolean separateFlag = true;
    private Integer orderType;
    private Integer paymentType;
    /**
     * Same single-versus-list pairing as paymentType, and likewise paymentStatusList with
     * paymentStatus.
     */
    private List<Integer> paymentTypeList;
    private List<Integer> paymentStatusList;
    private Integer paymentStatus;
    private Integer settlementStatus;
    private Byte exportType;

    public String getAccountCode() {
        return accountCode;
    }

    public Long getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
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

    public Byte getExportType() {
        return exportType;
    }

    public String getFileType() {
        return fileType;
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

    public List<String> getOrderRemark1List() {
        return orderRemark1List;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public List<Integer> getOrderTypes() {
        return orderTypes;
    }

    public Long getPayDateTimeBegin() {
        return payDateTimeBegin;
    }

    public Long getPayDateTimeEnd() {
        return payDateTimeEnd;
    }

    public Integer getPaymentStatus() {
        return paymentStatus;
    }

    public List<Integer> getPaymentStatusList() {
        return paymentStatusList;
    }

    public Byte getPaymentSupporterType() {
        return paymentSupporterType;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public List<Integer> getPaymentTypeList() {
        return paymentTypeList;
    }

    /**
     * getSeparateFlag and isSeparateFlag further down both return this same field. Renaming or
     * removing one changes which accessor name callers and reflection-based mappers find.
     */
    public boolean getSeparateFlag() {
        return separateFlag;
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

    /**
     * Returns the userName field declared just below. Java lets instance fields be declared after
     * the methods that use them, so the position has no effect.
     */
    public String getUserName() {
        return userName;
    }
    /**
     * Declared out of order among the accessors. It is still an ordinary instance field that
     * starts as null.
     */
    private String userName;

    /**
     * Second accessor for separateFlag, matching the is-prefix convention for boolean properties.
     */
    public boolean isSeparateFlag() {
        return separateFlag;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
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

    public void setExportType(Byte exportType) {
        this.exportType = exportType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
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

    public void setOrderRemark1List(List<String> orderRemark1List) {
        this.orderRemark1List = orderRemark1List;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public void setOrderTypes(List<Integer> orderTypes) {
        this.orderTypes = orderTypes;
    }

    public void setPayDateTimeBegin(Long payDateTimeBegin) {
        this.payDateTimeBegin = payDateTimeBegin;
    }

    public void setPayDateTimeEnd(Long payDateTimeEnd) {
        this.payDateTimeEnd = payDateTimeEnd;
    }

    public void setPaymentStatus(Integer paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setPaymentStatusList(List<Integer> paymentStatusList) {
        this.paymentStatusList = paymentStatusList;
    }

    public void setPaymentSupporterType(Byte paymentSupporterType) {
        this.paymentSupporterType = paymentSupporterType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentTypeList(List<Integer> paymentTypeList) {
        this.paymentTypeList = paymentTypeList;
    }

    /**
     * Writes the one field read by both getSeparateFlag and isSeparateFlag.
     */
    public void setSeparateFlag(boolean separateFlag) {
        this.separateFlag = separateFlag;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Delegates to StringHelper.toJsonString with the whole object, so there is no hand-kept
        // field list to update.
        return StringHelper.toJsonString(this);
    }
}
