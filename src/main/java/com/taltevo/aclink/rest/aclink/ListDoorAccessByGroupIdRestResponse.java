/*
 * Extends RestResponseBase with a getter-only response field of type
 * ListDoorAccessByGroupIdResponse.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorAccessByGroupIdRestResponse extends RestResponseBase {
    private ListDoorAccessByGroupIdResponse response;

    public ListDoorAccessByGroupIdResponse getResponse() {
        return response;
    }
}
