/*
 * Extends RestResponseBase with a getter-only response field of type GetUserKeyInfoResponse.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class GetUserKeyInfoRestResponse extends RestResponseBase {
    private GetUserKeyInfoResponse response;

    public GetUserKeyInfoResponse getResponse() {
        return response;
    }
}
