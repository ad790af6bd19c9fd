package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class GetFormValueByNodeTrackRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }
}
