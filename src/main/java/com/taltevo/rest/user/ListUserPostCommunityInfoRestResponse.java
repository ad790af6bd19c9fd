/*
 * RestResponseBase envelope returning a ListPostResponse page of posts.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class ListUserPostCommunityInfoRestResponse extends RestResponseBase {
    private ListPostResponse response;

    public ListPostResponse getResponse() {
        return response;
    }
}
