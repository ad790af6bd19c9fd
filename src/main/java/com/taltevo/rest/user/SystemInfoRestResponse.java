package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class SystemInfoRestResponse extends RestResponseBase {
    private Integer errorCode;
    private SystemInfoResponse response;

    public Integer getErrorCode() {
        return errorCode;
    }

    public SystemInfoResponse getResponse() {
        return response;
    }
}
