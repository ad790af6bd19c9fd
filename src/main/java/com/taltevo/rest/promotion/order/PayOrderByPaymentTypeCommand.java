/*
 * Request to pay a business order with a chosen payment type; both fields carry @NotNull, which
 * takes effect only when a validator checks the object.
 */
package com.taltevo.rest.promotion.order;

import javax.validation.constraints.NotNull;

/**
 * <ul>
 *     <li>businessOrderNumber: businessOrderNumber</li>
 *     <li>paymentType: 支付类型（与对接商户的支付方式保持一致）例如运营商后台里面有支付宝、微信，普通用户传1、2即可，具体看后台对接的名字</li>
 * </ul>
 */
public class PayOrderByPaymentTypeCommand {
    @NotNull
    private String businessOrderNumber;
    /**
     * An Integer code whose meaning comes from the merchant's configured payment methods; nothing
     * here limits its range.
     */
    @NotNull
    private Integer paymentType;

    public String getBusinessOrderNumber() {
        return businessOrderNumber;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setBusinessOrderNumber(String businessOrderNumber) {
        this.businessOrderNumber = businessOrderNumber;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }
}
