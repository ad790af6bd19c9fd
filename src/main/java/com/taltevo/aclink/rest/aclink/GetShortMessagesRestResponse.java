/*
 * Extends RestResponseBase with a getter-only response field of type GetShortMessagesResponse.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class GetShortMessagesRestResponse extends RestResponseBase {
    private GetShortMessagesResponse response;

    public GetShortMessagesResponse getResponse() {
        return response;
    }
}
