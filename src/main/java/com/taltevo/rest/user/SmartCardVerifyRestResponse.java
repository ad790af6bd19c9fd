/*
 * Adds a SmartCardVerifyResponse as the response field over RestResponseBase, readable through its
 * getter only.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class SmartCardVerifyRestResponse extends RestResponseBase {
    private SmartCardVerifyResponse response;

    public SmartCardVerifyResponse getResponse() {
        return response;
    }
}
