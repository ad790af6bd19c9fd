package com.taltevo.rest.version;

import com.taltevo.rest.RestResponseBase;

public class GetVersionUrlsRestResponse extends RestResponseBase {
    private Integer errorCode;
    private VersionUrlResponse response;

    public Integer getErrorCode() {
        return errorCode;
    }

    public VersionUrlResponse getResponse() {
        return response;
    }
}
