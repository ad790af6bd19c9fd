/*
 * RestResponseBase subclass carrying a ListAllCommunitiesResponse, so the list sits two levels
 * down at getResponse().getDtos().
 */
package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;

public class ListAllCommunitiesRestResponse extends RestResponseBase {
    private ListAllCommunitiesResponse response;

    public ListAllCommunitiesResponse getResponse() {
        return response;
    }
}
