/*
 * Adds a UserAuthConfigurationsResponse, imported from com.taltevo.rest.userauth, as the response
 * field over RestResponseBase.
 */
package com.taltevo.rest.userauth.controller;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.userauth.UserAuthConfigurationsResponse;

public class GetUserAuthConfigurationsRestResponse extends RestResponseBase {
    private UserAuthConfigurationsResponse response;

    public UserAuthConfigurationsResponse getResponse() {
        return response;
    }
}
