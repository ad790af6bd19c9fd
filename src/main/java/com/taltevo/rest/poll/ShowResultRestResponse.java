/*
 * Wraps a ShowResultResponse as the payload, on top of RestResponseBase.
 */
package com.taltevo.rest.poll;

import com.taltevo.rest.RestResponseBase;

public class ShowResultRestResponse extends RestResponseBase {
    private ShowResultResponse response;

    public ShowResultResponse getResponse() {
        return response;
    }
}
