/*
 * RestResponseBase subclass wrapping a GetRemainBroadcastCountResponse, exposed only through its
 * getter.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class GetRemainBroadcastCountRestResponse extends RestResponseBase {
    private GetRemainBroadcastCountResponse response;

    public GetRemainBroadcastCountResponse getResponse() {
        return response;
    }
}
