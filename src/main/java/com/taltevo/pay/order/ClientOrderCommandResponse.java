package com.taltevo.pay.order;

import com.taltevo.util.StringHelper;

public class ClientOrderCommandResponse {
    private String payFailMessage;
    private Integer payStatus;

    public String getPayFailMessage() {
        return payFailMessage;
    }

    public Integer getPayStatus() {
        return payStatus;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
