/*
 * Adds an UpgradeInfoResponse as the response field over RestResponseBase, readable through its
 * getter only.
 */
package com.taltevo.rest.version;

import com.taltevo.rest.RestResponseBase;

public class GetUpgradeInfoRestResponse extends RestResponseBase {
    private UpgradeInfoResponse response;

    public UpgradeInfoResponse getResponse() {
        return response;
    }
}
