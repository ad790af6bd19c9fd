/*
 * Extends RestResponseBase with a getter-only response field of type GetPhotoSyncResultResponse.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class GetPhotoSyncResultRestResponse extends RestResponseBase {
    private GetPhotoSyncResultResponse response;

    public GetPhotoSyncResultResponse getResponse() {
        return response;
    }
}
