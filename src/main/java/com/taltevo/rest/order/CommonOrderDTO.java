/*
 * Read-only order data: an app key, order number and type, subject and body, a total fee, a random
 * number, a timestamp and a signature. totalFee is a String rather than a number, and timestamp is
 * a Long. Both come back exactly as stored, with no parsing or checking here.
 */
package com.taltevo.rest.order;

import com.taltevo.util.StringHelper;

public class CommonOrderDTO {
    private String appKey;
    private String body;
    private String orderNo;
    private String orderType;
    private Integer randomNum;
    private String signature;
    private String subject;
    private Long timestamp;
    private String totalFee;

    public String getAppKey() {
        return appKey;
    }

    public String getBody() {
        return body;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderType() {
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

    public Long getTimestamp() {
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
