/*
 * Adds a CheckWxAuthIsBindPhoneResponse as the response field over RestResponseBase, readable
 * through its getter only.
 */
package com.taltevo.rest.user.user;

import com.taltevo.rest.RestResponseBase;

public class CheckWxAuthIsBindPhoneRestResponse extends RestResponseBase {
    private CheckWxAuthIsBindPhoneResponse response;

    public CheckWxAuthIsBindPhoneResponse getResponse() {
        return response;
    }
}
