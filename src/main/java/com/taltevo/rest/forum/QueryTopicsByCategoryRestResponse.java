/*
 * Extends RestResponseBase with a ListPostCommandResponse payload, exposed through getResponse.
 */
package com.taltevo.rest.forum;

import com.taltevo.rest.RestResponseBase;

public class QueryTopicsByCategoryRestResponse extends RestResponseBase {
    private ListPostCommandResponse response;

    public ListPostCommandResponse getResponse() {
        return response;
    }
}
