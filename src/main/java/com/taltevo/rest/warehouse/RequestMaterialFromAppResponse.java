/*
 * Reports the outcome of a material request as an error code, a flow id and a new stock figure. No
 * setter or constructor exists, so a fresh instance returns null from all three getters.
 */
package com.taltevo.rest.warehouse;

import com.taltevo.util.StringHelper;

public class RequestMaterialFromAppResponse {
    private Integer errorCode;
    private Long flowId;
    private Long newStocks;

    public Integer getErrorCode() {
        return errorCode;
    }

    public Long getFlowId() {
        return flowId;
    }

    public Long getNewStocks() {
        return newStocks;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
