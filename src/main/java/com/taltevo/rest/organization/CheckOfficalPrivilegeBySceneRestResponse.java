/*
 * RestResponseBase subclass whose response is a CheckOfficalPrivilegeResponse holding the official
 * flag.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.RestResponseBase;

public class CheckOfficalPrivilegeBySceneRestResponse extends RestResponseBase {
    private CheckOfficalPrivilegeResponse response;

    public CheckOfficalPrivilegeResponse getResponse() {
        return response;
    }
}
