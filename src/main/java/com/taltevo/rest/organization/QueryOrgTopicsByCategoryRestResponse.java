/*
 * Response wrapper carrying a ListPostCommandResponse from the forum package as its payload, read
 * through getResponse.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ListPostCommandResponse;

public class QueryOrgTopicsByCategoryRestResponse extends RestResponseBase {
    private ListPostCommandResponse response;

    public ListPostCommandResponse getResponse() {
        return response;
    }
}
