/*
 * REST envelope from RestResponseBase carrying the sectioned scene search result, with one object
 * per section.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;

public class UserSearchContentsBySceneV2RestResponse extends RestResponseBase {
    private SearchContentsBySceneV2Response response;

    public SearchContentsBySceneV2Response getResponse() {
        return response;
    }
}
