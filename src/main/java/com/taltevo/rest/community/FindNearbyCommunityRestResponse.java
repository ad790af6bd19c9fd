package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;

public class FindNearbyCommunityRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }
}
