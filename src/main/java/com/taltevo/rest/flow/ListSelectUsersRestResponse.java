/*
 * Wraps a ListSelectUsersResponse as the RestResponseBase payload, readable through getResponse
 * only.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class ListSelectUsersRestResponse extends RestResponseBase {
    private ListSelectUsersResponse response;

    public ListSelectUsersResponse getResponse() {
        return response;
    }
}
