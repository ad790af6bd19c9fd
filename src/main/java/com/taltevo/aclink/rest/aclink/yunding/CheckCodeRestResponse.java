package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.rest.RestResponseBase;

public class CheckCodeRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }
}
