package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListLocalCamerasRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }
}
