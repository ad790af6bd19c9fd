package com.taltevo.rest;

import com.taltevo.util.StringHelper;

public class RestResponseBase {
    private Integer errorCode;
    private String errorDescription;
    private String errorScope;
    private String response;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorScope() {
        return errorScope;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
