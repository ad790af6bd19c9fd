/*
 * Extends RestResponseBase with a getter-only response field of type ListDoorAccessCardsResponse.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorAccessCardsRestResponse extends RestResponseBase {
    private ListDoorAccessCardsResponse response;

    public ListDoorAccessCardsResponse getResponse() {
        return response;
    }
}
