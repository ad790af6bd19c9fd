/*
 * One payment option: display text (name, description, alert, logo), a payment type byte, a
 * validation type, a business-pay flag, extra info and a nested PaymentParamsDTO. Only paidAmount
 * can be changed after construction; every other field has a getter alone. PreOrderDTO holds a
 * list of these.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;

public class PayMethodDTO {
    private String alertInfo;
    private String description;
    private String extendInfo;
    private Boolean ifBussinessPay;
    private Long paidAmount;
    private String paymentLogo;
    private String paymentName;
    private PaymentParamsDTO paymentParams;
    private Byte paymentType;
    private Integer validationType;

    public String getAlertInfo() {
        return alertInfo;
    }

    public String getDescription() {
        return description;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public Boolean getIfBussinessPay() {
        return ifBussinessPay;
    }

    public Long getPaidAmount() {
        return paidAmount;
    }

    /**
     * paidAmount is the one field a caller can overwrite on an existing option.
     */
    public void setPaidAmount(Long paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPaymentLogo() {
        return paymentLogo;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public PaymentParamsDTO getPaymentParams() {
        return paymentParams;
    }

    public Byte getPaymentType() {
        return paymentType;
    }

    public Integer getValidationType() {
        return validationType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
