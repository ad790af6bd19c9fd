package com.taltevo.rest;

import com.taltevo.rest.RestResponseBase;

public class StringRestResponse extends RestResponseBase {
    private Integer errorCode;
    private String response;

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getResponse() {
        return response;
    }
}
