package com.taltevo.rest.userauth.controller;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.userauth.UserAuthConfigurationsResponse;

public class GetUserAuthConfigurationsRestResponse extends RestResponseBase {
    private String errorDescription;
    private UserAuthConfigurationsResponse response;

    public String getErrorDescription() {
        return errorDescription;
    }

    public UserAuthConfigurationsResponse getResponse() {
        return response;
    }
}
