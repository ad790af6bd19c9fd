/*
 * RestResponseBase subclass wrapping a GetBroadcastByTokenResponse, exposed by getter only.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class GetBroadcastByTokenRestResponse extends RestResponseBase {
    private GetBroadcastByTokenResponse response;

    public GetBroadcastByTokenResponse getResponse() {
        return response;
    }
}
