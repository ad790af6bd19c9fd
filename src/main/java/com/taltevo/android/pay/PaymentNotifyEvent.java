package com.taltevo.android.pay;

/**
 * The outcome of a payment, posted on EventBus by the pay screens. status is 0 on success, -1 on
 * failure and -2 on cancel; errorCode and errorDesc tell why it failed. orderNo names the order
 * (its number or commit token) and orderJson the order the pay screen was opened with, if any.
 */
public class PaymentNotifyEvent {
    private String orderNo;
    private String orderJson;
    private int status;
    private int errorCode;
    private String errorDesc;

    public PaymentNotifyEvent(String orderNo, String orderJson, int status, int errorCode, String errorDesc) {
        this.orderNo = orderNo;
        this.orderJson = orderJson;
        this.status = status;
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderJson() {
        return orderJson;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
