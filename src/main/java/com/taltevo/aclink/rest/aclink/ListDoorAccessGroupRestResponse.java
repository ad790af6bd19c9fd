/*
 * Extends RestResponseBase with a getter-only response field of type ListDoorAccessResponse.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorAccessGroupRestResponse extends RestResponseBase {
    private ListDoorAccessResponse response;

    public ListDoorAccessResponse getResponse() {
        return response;
    }
}
