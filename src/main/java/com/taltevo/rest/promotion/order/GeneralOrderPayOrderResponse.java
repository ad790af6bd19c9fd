/*
 * Getter-only reply holding an order commit token, a user commit token and a pay info string.
 * PayOrderByUserRestResponse wraps it as its payload.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.util.StringHelper;

public class GeneralOrderPayOrderResponse {
    private String orderCommitToken;
    private String payInfo;
    private String userCommitToken;

    public String getOrderCommitToken() {
        return orderCommitToken;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getUserCommitToken() {
        return userCommitToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
