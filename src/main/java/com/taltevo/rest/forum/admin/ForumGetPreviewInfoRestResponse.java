/*
 * Extends RestResponseBase with a GetPreviewInfoResponse payload from the forum package, exposed
 * through getResponse.
 */
package com.taltevo.rest.forum.admin;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.GetPreviewInfoResponse;

public class ForumGetPreviewInfoRestResponse extends RestResponseBase {
    private GetPreviewInfoResponse response;

    public GetPreviewInfoResponse getResponse() {
        return response;
    }
}
