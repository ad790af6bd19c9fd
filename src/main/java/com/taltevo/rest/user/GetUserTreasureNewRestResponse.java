/*
 * RestResponseBase envelope wrapping GetUserTreasureNewResponse, readable through getResponse
 * only.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class GetUserTreasureNewRestResponse extends RestResponseBase {
    private GetUserTreasureNewResponse response;

    public GetUserTreasureNewResponse getResponse() {
        return response;
    }
}
