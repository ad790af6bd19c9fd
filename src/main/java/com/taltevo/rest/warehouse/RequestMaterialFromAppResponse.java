package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;
import java.util.List;

public class RequestMaterialFromAppResponse {
    private Integer errorCode;
    private Long flowId;
    private List<Long> newStocks;

    public Integer getErrorCode() {
        return errorCode;
    }

    public Long getFlowId() {
        return flowId;
    }

    public List<Long> getNewStocks() {
        return newStocks;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
