/*
 * REST envelope from RestResponseBase carrying the single-list scene search result as its payload.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;

public class UserSearchContentsBySceneRestResponse extends RestResponseBase {
    private SearchContentsBySceneReponse response;

    public SearchContentsBySceneReponse getResponse() {
        return response;
    }
}
