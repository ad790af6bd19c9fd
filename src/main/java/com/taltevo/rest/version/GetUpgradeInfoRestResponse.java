package com.taltevo.rest.version;

import com.taltevo.rest.RestResponseBase;

public class GetUpgradeInfoRestResponse extends RestResponseBase {
    private Integer errorCode;
    private UpgradeInfoResponse response;

    public Integer getErrorCode() {
        return errorCode;
    }

    public UpgradeInfoResponse getResponse() {
        return response;
    }
}
