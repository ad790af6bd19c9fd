package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorAccessPasswordsRestResponse extends RestResponseBase {
    private Integer errorCode;
    private String errorDescription;
    private ListDoorAccessPasswordsResponse response;
    private String version;

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public ListDoorAccessPasswordsResponse getResponse() {
        return response;
    }

    public void setResponse(ListDoorAccessPasswordsResponse response) {
        this.response = response;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
