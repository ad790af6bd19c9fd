package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.rest.RestResponseBase;

public class YundingUpdateCodeRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }
}
