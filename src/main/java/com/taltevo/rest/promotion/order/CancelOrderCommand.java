/*
 * Carries the two inputs for cancelling an order: a business order number and an order type. Both
 * fields are marked @NotNull, so any Bean Validation check run on this object rejects a request
 * that lacks either one.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;

import javax.validation.constraints.NotNull;

public class CancelOrderCommand {

    @NotNull
    private String bizOrderNum;

    @NotNull
    private Integer orderType;

    public String getBizOrderNum() {
        return bizOrderNum;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setBizOrderNum(String bizOrderNum) {
        this.bizOrderNum = bizOrderNum;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    @Override
    public String toString() {
        // Builds the string form by passing the whole object to StringHelper.toJsonString instead
        // of listing fields by hand.
        return StringHelper.toJsonString(this);
    }
}
