/*
 * Envelope for GetUserConfigAfterStartupResponse; callers reach the smart-card info through
 * getResponse and then getSmartCardInfo.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class GetUserConfigAfterStartupRestResponse extends RestResponseBase {
    private GetUserConfigAfterStartupResponse response;

    public GetUserConfigAfterStartupResponse getResponse() {
        return response;
    }
}
