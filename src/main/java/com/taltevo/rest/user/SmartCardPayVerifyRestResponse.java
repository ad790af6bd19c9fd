/*
 * Adds a SmartCardPayVerifyResponse as the response field on top of RestResponseBase, readable
 * through its getter only.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class SmartCardPayVerifyRestResponse extends RestResponseBase {
    private SmartCardPayVerifyResponse response;

    public SmartCardPayVerifyResponse getResponse() {
        return response;
    }
}
