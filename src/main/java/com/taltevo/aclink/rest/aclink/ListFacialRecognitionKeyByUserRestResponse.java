/*
 * Wraps a ListFacialRecognitionKeyByUserResponse as the read-only response field of a
 * RestResponseBase subclass.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListFacialRecognitionKeyByUserRestResponse extends RestResponseBase {
    private ListFacialRecognitionKeyByUserResponse response;

    public ListFacialRecognitionKeyByUserResponse getResponse() {
        return response;
    }
}
