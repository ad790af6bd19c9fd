package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class SyncUserCardRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }
}
