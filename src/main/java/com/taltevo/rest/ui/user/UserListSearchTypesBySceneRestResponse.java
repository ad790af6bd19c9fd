/*
 * REST envelope from RestResponseBase carrying the scene's search type list as its read-only
 * payload.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;

public class UserListSearchTypesBySceneRestResponse extends RestResponseBase {
    private ListSearchTypesBySceneReponse response;

    public ListSearchTypesBySceneReponse getResponse() {
        return response;
    }
}
