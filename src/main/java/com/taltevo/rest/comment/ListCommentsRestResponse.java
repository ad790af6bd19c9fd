/*
 * RestResponseBase subclass wrapping a ListCommentsResponse page, which getResponse returns.
 */
package com.taltevo.rest.comment;

import com.taltevo.rest.RestResponseBase;

public class ListCommentsRestResponse extends RestResponseBase {
    private ListCommentsResponse response;

    public ListCommentsResponse getResponse() {
        return response;
    }
}
