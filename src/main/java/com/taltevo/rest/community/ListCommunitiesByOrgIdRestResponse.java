/*
 * RestResponseBase subclass that carries the ListCommunitiesByOrgIdResponse payload. It also keeps
 * a group string and a nextPageAnchor at the top level rather than inside the payload. All three
 * have getters only.
 */
package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;

public class ListCommunitiesByOrgIdRestResponse extends RestResponseBase {
    private String group;
    private Long nextPageAnchor;
    private ListCommunitiesByOrgIdResponse response;

    public String getGroup() {
        return group;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public ListCommunitiesByOrgIdResponse getResponse() {
        return response;
    }
}
