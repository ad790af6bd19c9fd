/*
 * Adds a SystemInfoResponse as the response field over RestResponseBase, readable through its
 * getter only.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class SystemInfoRestResponse extends RestResponseBase {
    private SystemInfoResponse response;

    public SystemInfoResponse getResponse() {
        return response;
    }
}
