/*
 * RestResponseBase envelope carrying a ListPostResponse page for favorite topics.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class ListTopicFavoriteRestResponse extends RestResponseBase {
    private ListPostResponse response;

    public ListPostResponse getResponse() {
        return response;
    }
}
