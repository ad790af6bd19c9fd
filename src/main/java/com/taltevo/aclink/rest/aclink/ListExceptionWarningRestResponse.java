/*
 * Wraps a ListExceptionWarningResponse as the response field of a RestResponseBase subclass, with
 * both a getter and a setter.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListExceptionWarningRestResponse extends RestResponseBase {
    private ListExceptionWarningResponse response;

    public ListExceptionWarningResponse getResponse() {
        return response;
    }

    public void setResponse(ListExceptionWarningResponse response) {
        this.response = response;
    }
}
