/*
 * Wraps a ListPostCommandResponse, the page of posts, as the RestResponseBase payload.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

public class ListTopicsRestResponse extends RestResponseBase {
    private ListPostCommandResponse response;

    public ListPostCommandResponse getResponse() {
        return response;
    }
}
