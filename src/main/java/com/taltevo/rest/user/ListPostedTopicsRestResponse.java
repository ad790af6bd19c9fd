/*
 * RestResponseBase envelope whose payload is a ListPostResponse page of posts.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class ListPostedTopicsRestResponse extends RestResponseBase {
    private ListPostResponse response;

    public ListPostResponse getResponse() {
        return response;
    }
}
