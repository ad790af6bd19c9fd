/*
 * Returns a ServiceAllianceDisplayModeDTO directly as the response, not wrapped in a separate
 * response class.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

public class GetServiceAllianceDisplayModeRestResponse extends RestResponseBase {
    private ServiceAllianceDisplayModeDTO response;

    public ServiceAllianceDisplayModeDTO getResponse() {
        return response;
    }
}
