/*
 * Response envelope carrying a ListAttachmentsResponse page on top of the RestResponseBase fields.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

public class ListAttachmentsRestResponse extends RestResponseBase {
    private ListAttachmentsResponse response;

    public ListAttachmentsResponse getResponse() {
        return response;
    }
}
