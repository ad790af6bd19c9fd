/*
 * RestResponseBase subclass whose payload is a ListBuildingsForAppResponse, so the results are at
 * getResponse().getResults().
 */
package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;

public class ListBuildingsForAppRestResponse extends RestResponseBase {
    private ListBuildingsForAppResponse response;

    public ListBuildingsForAppResponse getResponse() {
        return response;
    }
}
