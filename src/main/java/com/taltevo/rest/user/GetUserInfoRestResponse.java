/*
 * RestResponseBase envelope whose payload is a UserInfo, readable but not settable here.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class GetUserInfoRestResponse extends RestResponseBase {
    private UserInfo response;

    public UserInfo getResponse() {
        return response;
    }
}
