/*
 * Read-only pre-order data with the same order fields as CommonOrderDTO plus orderCommitToken. Two
 * types differ from CommonOrderDTO: orderType is a Byte rather than a String, and timestamp is a
 * String rather than a Long. Converting between the two classes therefore needs explicit parsing
 * or formatting.
 */
package com.taltevo.rest.order;

import com.taltevo.util.StringHelper;

public class PreOrderDTO {
    private String appKey;
    private String body;
    private String orderCommitToken;
    private String orderNo;
    private Byte orderType;
    private Integer randomNum;
    private String signature;
    private String subject;
    private String timestamp;
    private String totalFee;

    public String getAppKey() {
        return appKey;
    }

    public String getBody() {
        return body;
    }

    public String getOrderCommitToken() {
        return orderCommitToken;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Byte getOrderType() {
        return orderType;
    }

    public Integer getRandomNum() {
        return randomNum;
    }

    public String getSignature() {
        return signature;
    }

    public String getSubject() {
        return subject;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTotalFee() {
        return totalFee;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
