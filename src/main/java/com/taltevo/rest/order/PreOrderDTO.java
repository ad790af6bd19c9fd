package com.taltevo.rest.order;

import com.taltevo.util.StringHelper;

public class PreOrderDTO {
    private String orderCommitToken;

    public String getOrderCommitToken() {
        return orderCommitToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
