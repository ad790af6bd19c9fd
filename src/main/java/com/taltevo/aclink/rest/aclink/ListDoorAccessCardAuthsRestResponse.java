/*
 * Extends RestResponseBase with a getter-only response field of type
 * ListDoorAccessCardAuthsResponse; ListDoorAccessCardAuthRequest names this class as its response
 * type.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorAccessCardAuthsRestResponse extends RestResponseBase {
    private ListDoorAccessCardAuthsResponse response;

    public ListDoorAccessCardAuthsResponse getResponse() {
        return response;
    }
}
