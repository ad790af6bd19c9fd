package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class CheckinRestResponse extends RestResponseBase {
    private String errorDescription;
    private ActivityDTO response;

    public String getErrorDescription() {
        return errorDescription;
    }

    public ActivityDTO getResponse() {
        return response;
    }
}
