/*
 * Envelope in the activity package whose payload type, GetPreviewInfoResponse, comes from the
 * forum package.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.GetPreviewInfoResponse;

public class GetPreviewInfoByPostIdRestResponse extends RestResponseBase {
    private GetPreviewInfoResponse response;

    public GetPreviewInfoResponse getResponse() {
        return response;
    }
}
