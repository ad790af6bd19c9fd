/*
 * RestResponseBase subclass whose getResponse returns the news detail payload.
 */
package com.taltevo.rest.news;

import com.taltevo.rest.RestResponseBase;

public class GetNewsDetailInfoRestResponse extends RestResponseBase {
    private GetNewsDetailInfoResponse response;

    public GetNewsDetailInfoResponse getResponse() {
        return response;
    }
}
