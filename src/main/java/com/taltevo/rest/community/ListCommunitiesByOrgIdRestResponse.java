package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;

public class ListCommunitiesByOrgIdRestResponse extends RestResponseBase {
    private ListCommunitiesByOrgIdResponse response;

    public ListCommunitiesByOrgIdResponse getResponse() {
        return response;
    }
}
