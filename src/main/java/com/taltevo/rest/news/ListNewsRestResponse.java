/*
 * RestResponseBase subclass that types its response as ListNewsResponse.
 */
package com.taltevo.rest.news;

import com.taltevo.rest.RestResponseBase;

public class ListNewsRestResponse extends RestResponseBase {
    private ListNewsResponse response;

    public ListNewsResponse getResponse() {
        return response;
    }
}
