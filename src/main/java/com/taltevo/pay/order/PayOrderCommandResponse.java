/*
 * Read-only payment result with the same tokens, payInfo and paymentType as
 * ClientOrderCommandResponse, but with no status and no failure message.
 */
package com.taltevo.pay.order;

import com.taltevo.util.StringHelper;

public class PayOrderCommandResponse {
    private String orderCommitToken;
    private String payInfo;
    /**
     * A Byte, so only -128 to 127 fit, and unboxing a null value throws NullPointerException.
     */
    private Byte paymentType;
    private String userCommitToken;

    public String getOrderCommitToken() {
        return orderCommitToken;
    }

    public String getPayInfo() {
        return payInfo;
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
