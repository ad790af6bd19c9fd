/*
 * Adds a VersionUrlResponse as the response field over RestResponseBase, readable through its
 * getter only.
 */
package com.taltevo.rest.version;

import com.taltevo.rest.RestResponseBase;

public class GetVersionUrlsRestResponse extends RestResponseBase {
    private VersionUrlResponse response;

    public VersionUrlResponse getResponse() {
        return response;
    }
}
