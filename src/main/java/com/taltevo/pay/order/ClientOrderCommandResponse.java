/*
 * Read-only result of a client order command: payment status and failure message, payment type and
 * info, and the order and user commit tokens.
 */
package com.taltevo.pay.order;

import com.taltevo.util.StringHelper;

public class ClientOrderCommandResponse {
    private String orderCommitToken;
    private String payFailMessage;
    private String payInfo;
    /**
     * An Integer here but a Byte in QueryOrderPaymentStatusCommandResponse, so moving a value
     * between them needs conversion; unboxing a null throws.
     */
    private Integer payStatus;
    private Byte paymentType;
    private String userCommitToken;

    public String getOrderCommitToken() {
        return orderCommitToken;
    }

    public String getPayFailMessage() {
        return payFailMessage;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    public Byte getPaymentType() {
        return paymentType;
    }

    public String getUserCommitToken() {
        return userCommitToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
