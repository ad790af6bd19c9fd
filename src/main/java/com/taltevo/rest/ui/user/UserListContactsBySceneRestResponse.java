/*
 * REST envelope from RestResponseBase whose read-only payload is the scene contact list result.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;

public class UserListContactsBySceneRestResponse extends RestResponseBase {
    private ListContactBySceneRespose response;

    public ListContactBySceneRespose getResponse() {
        return response;
    }
}
