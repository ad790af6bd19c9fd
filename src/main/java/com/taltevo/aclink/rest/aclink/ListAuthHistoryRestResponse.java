/*
 * Extends RestResponseBase with a getter-only response field of type ListDoorAuthResponse.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListAuthHistoryRestResponse extends RestResponseBase {
    private ListDoorAuthResponse response;

    public ListDoorAuthResponse getResponse() {
        return response;
    }
}
